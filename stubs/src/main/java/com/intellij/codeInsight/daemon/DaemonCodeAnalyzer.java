// IDE host API stand-in.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;

public class DaemonCodeAnalyzer {
  public int restarts;

  public static DaemonCodeAnalyzer getInstance(Project project) { return project.getService(DaemonCodeAnalyzer.class); }

  public void restart() {
    // Only counts and prints here, while the IDE actually reruns highlighting.
    restarts++;
    System.out.println("[restart highlighting]");
  }
}
