// IDE host API stand-in.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class WriteCommandAction {
  /**
   * Runs the command at once, with no command or write action around it as the platform sets up.
   */
  public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable command) { command.run(); }
}
