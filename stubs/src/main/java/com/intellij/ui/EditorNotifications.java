// IDE host API stand-in.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

public class EditorNotifications {
  public static EditorNotifications getInstance(Project project) { return project.getService(EditorNotifications.class); }

  /**
   * Empty here, unlike the IDE, which asks the providers again and refreshes the panels of the
   * open editors.
   */
  public void updateAllNotifications() { }
}
