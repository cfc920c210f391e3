// IDE host API stand-in.
package com.intellij.openapi.wm.impl.headertoolbar;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class MainToolbar extends JPanel {
  public MainToolbar() {
    setPreferredSize(new Dimension(0, 40));
    setBackground(Color.DARK_GRAY);
  }
}
