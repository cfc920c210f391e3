// IDE host API stand-in.
package com.intellij.openapi.vcs.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.ex.LineStatusTracker;
import com.intellij.openapi.vfs.VirtualFile;

public class LineStatusTrackerManager {
  public static LineStatusTrackerManager getInstance(Project project) { return project.getService(LineStatusTrackerManager.class); }

  public LineStatusTracker<?> getLineStatusTracker(VirtualFile file) { return null; }
}
