// IDE host API stand-in.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  final List<Project> open = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() { return ApplicationManager.getApplication().getService(ProjectManager.class); }

  public Project[] getOpenProjects() { return open.toArray(new Project[0]); }
}
