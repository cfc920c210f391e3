// IDE host API stand-in.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {
  private final int size;

  protected EmptyIcon(int size) { this.size = size; }

  public static EmptyIcon create(int size) { return new EmptyIcon(size); }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) { }

  @Override
  public int getIconWidth() { return size; }

  @Override
  public int getIconHeight() { return size; }

  @Override
  public String toString() { return "blank"; }
}
