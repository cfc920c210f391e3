// IDE host API stand-in.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

/** The project's folder is its one content root. */
public class ProjectFileIndex {
  private final Project project;

  ProjectFileIndex(Project project) { this.project = project; }

  public static ProjectFileIndex getInstance(Project project) { return project.getService(ProjectFileIndex.class); }

  public VirtualFile getContentRootForFile(VirtualFile file) { return isInContent(file) ? root() : null; }

  public boolean isInContent(VirtualFile file) {
    VirtualFile root = root();
    return root != null && VfsUtil.isAncestor(root, file, false);
  }

  /**
   * Same as isInContent here; IntelliJ also counts library files as in the project.
   */
  public boolean isInProject(VirtualFile file) { return isInContent(file); }

  private VirtualFile root() { return VirtualFile.find(Path.of(project.getBasePath())); }
}
