// IDE host API stand-in.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

import java.nio.file.Path;

public class Project extends ComponentManager {
  private final Path basePath;

  /**
   * Constructing a project registers it as open; IntelliJ's Project is an interface.
   */
  public Project(Path basePath) {
    this.basePath = basePath.toAbsolutePath().normalize();
    ProjectManager.getInstance().open.add(this);
  }

  public String getBasePath() { return basePath.toString(); }

  @Override
  public void dispose() {
    super.dispose();
    ProjectManager.getInstance().open.remove(this);
  }
}
