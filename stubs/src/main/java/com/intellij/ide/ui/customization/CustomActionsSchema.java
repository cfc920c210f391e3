// IDE host API stand-in.
package com.intellij.ide.ui.customization;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

public class CustomActionsSchema {
  public static CustomActionsSchema getInstanceAsync() { return new CustomActionsSchema(); }

  /**
   * A plain lookup; toolbar customizations are not applied.
   */
  public AnAction getCorrectedActionAsync(String id) { return ActionManager.getInstance().getAction(id); }
}
