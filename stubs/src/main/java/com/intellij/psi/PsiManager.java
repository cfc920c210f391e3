// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new ConcurrentHashMap<>();

  PsiManager(Project project) { this.project = project; }

  public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }

  public Project getProject() { return project; }

  public PsiFile findFile(VirtualFile file) {
    return file.isDirectory() ? null : files.computeIfAbsent(file, f -> new FileViewProvider(this, f).psi);
  }
}
