// IDE host API stand-in.
package com.intellij.openapi.vcs.ui;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

public class CommitMessage {
  public static final Key<CommitMessage> DATA_KEY = Key.create("Vcs.CommitMessage.Panel");

  public static boolean isCommitMessage(PsiElement element) {
    return element.getContainingFile().getViewProvider().getDocument().getUserData(DATA_KEY) != null;
  }
}
