// IDE host API stand-in.
package com.intellij.ui;

import java.awt.Color;

public class ColorUtil {
  public static Color brighter(Color color, int tones) {
    for (int i = 0; i < tones; i++) color = color.brighter();
    return color;
  }

  public static Color darker(Color color, int tones) {
    for (int i = 0; i < tones; i++) color = color.darker();
    return color;
  }
}
