// IDE host API stand-in.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class ColorIcon extends EmptyIcon {
  private final Color color;

  public ColorIcon(int size, Color color) {
    super(size);
    this.color = color;
  }

  public Color getIconColor() { return color; }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color);
    g.fillRect(x, y, getIconWidth(), getIconHeight());
  }

  @Override
  public String toString() { return String.format("#%06x", color.getRGB() & 0xffffff); }
}
