// IDE host API stand-in.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() { }

  protected DumbAwareAction(String text) { super(text); }

  /**
   * The description and icon are dropped here; IntelliJ keeps them.
   */
  protected DumbAwareAction(String text, String description, Icon icon) { super(text); }
}
