// IDE host API stand-in.
package com.intellij.ui;

import com.intellij.util.ui.EmptyIcon;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class LayeredIcon extends EmptyIcon {
  private final Icon[] layers;

  public LayeredIcon(int layerCount) {
    super(16);
    layers = new Icon[layerCount];
  }

  public void setIcon(Icon icon, int layer) { layers[layer] = icon; }

  /**
   * The shifts are ignored and nothing is painted, so the size stays 16 whatever the layers, where
   * the IDE offsets and draws each layer.
   */
  public void setIcon(Icon icon, int layer, int hShift, int vShift) { layers[layer] = icon; }

  @Override
  public String toString() { return Arrays.stream(layers).map(String::valueOf).collect(Collectors.joining("+")); }
}
