// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.ActionMenu;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ActionPopupMenu {
  private final JPopupMenu component = new JPopupMenu();

  ActionPopupMenu(ActionGroup group) { fill(component, group); }

  public static void fill(Container menu, ActionGroup group) {
    // Plain items get no listener, so choosing one runs no action.
    for (AnAction a : group.getChildren()) menu.add(a instanceof ActionGroup g ? new ActionMenu(g) : new JMenuItem(a.getTemplateText()));
  }

  public void setTargetComponent(JComponent component) { }

  public JPopupMenu getComponent() { return component; }
}
