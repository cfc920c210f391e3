// IDE host API stand-in.
package com.intellij.util.ui;

import com.intellij.openapi.ui.GraphicsConfig;

import java.awt.Graphics;

public class GraphicsUtil {
  /**
   * Sets no rendering hints on the graphics, unlike the IDE, which turns antialiasing on.
   */
  public static GraphicsConfig setupAAPainting(Graphics g) { return new GraphicsConfig(); }
}
