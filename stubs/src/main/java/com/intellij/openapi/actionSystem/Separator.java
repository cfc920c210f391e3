// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator();

  public static Separator getInstance() { return INSTANCE; }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
