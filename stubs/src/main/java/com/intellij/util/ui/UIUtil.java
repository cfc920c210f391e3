// IDE host API stand-in.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class UIUtil {
  /**
   * Builds an eager depth-first list, root first, unlike the IDE's lazy traverser.
   */
  public static Iterable<Component> uiTraverser(Component root) {
    List<Component> all = new ArrayList<>();
    collect(root, all);
    return all;
  }

  private static void collect(Component c, List<Component> all) {
    all.add(c);
    if (c instanceof Container container) for (Component child : container.getComponents()) collect(child, all);
  }
}
