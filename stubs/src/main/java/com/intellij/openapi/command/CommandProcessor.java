// IDE host API stand-in.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;

public class CommandProcessor {
  public static CommandProcessor getInstance() { return ApplicationManager.getApplication().getService(CommandProcessor.class); }

  /**
   * Does nothing here, while the platform renames the command that is running.
   */
  public void setCurrentCommandName(String name) { }
}
