// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import java.util.List;

public abstract class ActionGroup extends AnAction {
  protected ActionGroup(String text) { super(text); }

  /**
   * Takes no event and returns an empty list.
   */
  public List<AnAction> getChildren() { return List.of(); }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
