// IDE host API stand-in.
package com.intellij.openapi.options;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.function.Consumer;

public class ShowSettingsUtil {
  public static ShowSettingsUtil getInstance() { return ApplicationManager.getApplication().getService(ShowSettingsUtil.class); }

  public void showSettingsDialog(Project project, String nameToSelect) { System.out.println("[settings] " + nameToSelect); }

  /**
   * Only prints, and preselect never runs, unlike in IntelliJ's settings dialog.
   */
  public <T> void showSettingsDialog(Project project, Class<T> configurableClass, Consumer<? super T> preselect) {
    System.out.println("[settings] " + configurableClass.getSimpleName());
  }
}
