// IDE host API stand-in.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.JMenu;

public class ActionMenu extends JMenu {
  private final ActionGroup group;

  public ActionMenu(ActionGroup group) {
    super(group.getTemplateText());
    this.group = group;
    // Filled once at construction; the platform fills it each time it opens.
    ActionPopupMenu.fill(this, group);
  }

  public AnAction getAnAction() { return group; }
}
