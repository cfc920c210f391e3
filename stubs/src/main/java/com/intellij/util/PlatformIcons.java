// IDE host API stand-in.
package com.intellij.util;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public interface PlatformIcons {
  /**
   * A blank 16-pixel icon that only names itself, not the platform's painted check mark.
   */
  Icon CHECK_ICON = new EmptyIcon(16) {
    @Override
    public String toString() { return "check"; }
  };
}
