// IDE host API stand-in.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtilImpl {
  /**
   * Prints the id instead of opening the settings dialog.
   */
  public static void showSettingsDialog(Project project, String idToSelect, String filter) { System.out.println("[settings] " + idToSelect); }
}
