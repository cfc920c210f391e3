// IDE host API stand-in.
package com.intellij.openapi.editor.colors;

public enum EditorFontType { PLAIN, ITALIC }
