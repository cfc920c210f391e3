// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public record PsiDirectory(Project getProject, VirtualFile getVirtualFile) {
  public static final PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];
}
