// IDE host API stand-in.
package com.intellij.psi.codeStyle;

import com.intellij.formatting.FormattingMode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) { return project.getService(CodeStyleManager.class); }

  /** This host has no formatter: callers fall back to the comment context and the PSI. */
  public String getLineIndent(PsiFile file, int offset, FormattingMode mode) { return null; }
}
