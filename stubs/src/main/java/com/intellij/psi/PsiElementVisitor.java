// IDE host API stand-in.
package com.intellij.psi;

public class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor();

  public void visitElement(PsiElement element) { }
}
