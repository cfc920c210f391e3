// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final String text;

  public AnAction() { this(null); }

  public AnAction(String text) { this.text = text; }

  public String getTemplateText() { return text; }

  public void update(AnActionEvent e) { }

  public ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.BGT; }

  public abstract void actionPerformed(AnActionEvent e);
}
