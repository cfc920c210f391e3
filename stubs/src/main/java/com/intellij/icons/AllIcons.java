// IDE host API stand-in.
package com.intellij.icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class AllIcons {
  public static class General {
    /**
     * An empty 16-pixel icon here, unlike the platform's drawn error icon.
     */
    public static final Icon Error = EmptyIcon.create(16);
  }
}
