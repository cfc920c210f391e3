// IDE host API stand-in.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;

public class ProgressManager {
  public static ProgressManager getInstance() { return ApplicationManager.getApplication().getService(ProgressManager.class); }

  /**
   * Never throws here; IntelliJ throws ProcessCanceledException once the task is canceled.
   */
  public static void checkCanceled() { }

  public void run(Task task) { task.run(new ProgressIndicator()); }
}
