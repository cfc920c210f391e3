// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.List;

public class PsiElement extends UserDataHolderBase {
  private final PsiElement parent;
  final int start;
  final int end;
  final List<PsiElement> children = new ArrayList<>();

  PsiElement(PsiElement parent, int start, int end) {
    this.parent = parent;
    this.start = start;
    this.end = end;
  }

  public PsiElement getParent() { return parent; }

  public PsiElement[] getChildren() { return children.toArray(new PsiElement[0]); }

  public PsiFile getContainingFile() { return parent.getContainingFile(); }

  public Project getProject() { return getContainingFile().getProject(); }

  public Language getLanguage() { return getContainingFile().getLanguage(); }

  public TextRange getTextRange() { return new TextRange(start, end); }

  public int getTextLength() { return end - start; }

  public String getText() { return getContainingFile().getText().substring(start, end); }
}
