// IDE host API stand-in.
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Editor;

public interface EditorWindow {
  Editor getDelegate();
}
