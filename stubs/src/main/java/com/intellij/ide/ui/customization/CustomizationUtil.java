// IDE host API stand-in.
package com.intellij.ide.ui.customization;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.util.Ref;

public class CustomizationUtil {
  /** The toolbar's context menu: the quick actions that can be added to it. */
  public static ActionGroup createToolbarCustomizationGroup(ActionGroup group, String groupId, Ref<?> toolbar) {
    DefaultActionGroup menu = new DefaultActionGroup();
    menu.add(ActionManager.getInstance().getAction("MainToolbarQuickActions"));
    return menu;
  }
}
