// IDE host API stand-in.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class VcsFacade {
  public static VcsFacade getInstance() { return ApplicationManager.getApplication().getService(VcsFacade.class); }

  public boolean isFileUnderVcs(PsiFile file) {
    // Only an ancestor .git folder counts here, while the IDE consults its configured
    // version-control mappings.
    for (VirtualFile f = file.getVirtualFile(); f != null; f = f.getParent()) if (f.findChild(".git") != null) return true;
    return false;
  }
}
