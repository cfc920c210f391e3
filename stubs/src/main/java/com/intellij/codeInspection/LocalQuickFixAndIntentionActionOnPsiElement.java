// IDE host API stand-in.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixAndIntentionActionOnPsiElement implements LocalQuickFix, IntentionAction {
  /**
   * Held directly and used as both start and end element, while the IDE class keeps pointers to
   * separate start and end elements.
   */
  private final PsiElement element;

  protected LocalQuickFixAndIntentionActionOnPsiElement(PsiElement element) { this.element = element; }

  public abstract void invoke(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement);

  public boolean isAvailable(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement) { return true; }

  public PsiElement getElementToMakeWritable(PsiFile currentFile) { return currentFile; }

  @Override
  public boolean startInWriteAction() { return true; }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) { return isAvailable(project, file, editor, element, element); }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) { invoke(project, file, editor, element, element); }
}
