// IDE host API stand-in.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
  private final Color foreground;

  public TextAttributes() { this(null); }

  public TextAttributes(Color foreground) { this.foreground = foreground; }

  public Color getForegroundColor() { return foreground; }

  /**
   * Always plain here, while the platform returns the font type set on the attributes.
   */
  public int getFontType() { return 0; }
}
