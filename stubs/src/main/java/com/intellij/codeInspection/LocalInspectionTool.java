// IDE host API stand-in.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

import javax.swing.JComponent;

/** The launcher builds the visitor and has it visit every element of the file. */
public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly, LocalInspectionToolSession session) {
    return PsiElementVisitor.EMPTY_VISITOR;
  }

  public JComponent createOptionsPanel() { return null; }

  public String getShortName() { return getClass().getSimpleName().replaceFirst("Inspection$", ""); }
}
