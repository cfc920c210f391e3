// IDE host API stand-in.
package com.intellij.openapi.util;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

/** Nothing is drawn: an icon resource that exists gives a blank 16-pixel icon. */
public class IconLoader {
  public static Icon getIcon(String path, Class<?> owner) {
    if (owner.getResource(path) == null) throw new IllegalArgumentException("No icon " + path);
    return EmptyIcon.create(16);
  }
}
