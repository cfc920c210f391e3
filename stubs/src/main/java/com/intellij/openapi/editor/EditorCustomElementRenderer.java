// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface EditorCustomElementRenderer {
  int calcWidthInPixels(Inlay inlay);

  default void paint(Inlay inlay, Graphics2D g, Rectangle2D targetRegion, TextAttributes textAttributes) { }
}
