// IDE host API stand-in.
package com.intellij.vcs.commit.message;

import com.intellij.openapi.project.Project;

public class CommitMessageInspectionProfile {
  public static CommitMessageInspectionProfile getInstance(Project project) { return project.getService(CommitMessageInspectionProfile.class); }

  /**
   * A fixed 72 for every project, unlike the IDE, which reads the body limit from the commit
   * message inspection settings.
   */
  public static int getBodyRightMargin(Project project) { return 72; }

  public boolean isToolEnabled(Class<?> inspectionClass) { return true; }
}
