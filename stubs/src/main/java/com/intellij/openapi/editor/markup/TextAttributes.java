// IDE host API stand-in.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
  public Color getForegroundColor() { return null; }

  public int getFontType() { return 0; }
}
