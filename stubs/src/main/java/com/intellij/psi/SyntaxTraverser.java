// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.openapi.util.Condition;

public class SyntaxTraverser {
  private final PsiElement from;

  private SyntaxTraverser(PsiElement from) { this.from = from; }

  public static SyntaxTraverser psiApi() { return new SyntaxTraverser(null); }

  public SyntaxTraverser parents(PsiElement element) { return new SyntaxTraverser(element); }

  public PsiElement find(Condition<? super PsiElement> condition) {
    for (PsiElement e = from; e != null; e = e.getParent()) if (condition.value(e)) return e;
    return null;
  }
}
