// IDE host API stand-in.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  public abstract void run(ProgressIndicator indicator);

  public abstract static class Modal extends Task {
    /**
     * Project, title and the cancel flag are dropped here; IntelliJ keeps them.
     */
    public Modal(Project project, String title, boolean canBeCancelled) { }
  }

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title, boolean canBeCancelled) { }
  }
}
