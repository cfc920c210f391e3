// IDE host API stand-in.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface SuppressableProblemGroup {
  String getProblemName();

  SuppressIntentionAction[] getSuppressActions(PsiElement element);
}
