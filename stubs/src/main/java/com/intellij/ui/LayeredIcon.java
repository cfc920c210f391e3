// IDE host API stand-in.
package com.intellij.ui;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class LayeredIcon extends EmptyIcon {
  public LayeredIcon(int layerCount) { super(16); }

  public void setIcon(Icon icon, int layer) { }

  public void setIcon(Icon icon, int layer, int hShift, int vShift) { }
}
