// IDE host API stand-in.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);

  /**
   * The dark colour is ignored, unlike the IDE, which uses it under a dark theme.
   */
  public JBColor(Color regular, Color dark) { super(regular.getRGB(), true); }
}
