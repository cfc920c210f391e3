// IDE host API stand-in.
package com.intellij.util;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public interface PlatformIcons {
  Icon CHECK_ICON = EmptyIcon.create(16);
}
