// IDE host API stand-in.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

public record SelectionEvent(Editor getEditor) {}
