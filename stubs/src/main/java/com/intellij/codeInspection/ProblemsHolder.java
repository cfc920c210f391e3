// IDE host API stand-in.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/** Collects the problems found in one file; the launcher creates one per inspection run. */
public class ProblemsHolder {
  public record Problem(PsiElement element, String message, TextRange range, List<LocalQuickFix> fixes) {}

  private final PsiFile file;
  public final List<Problem> problems = new ArrayList<>();

  public ProblemsHolder(PsiFile file) { this.file = file; }

  public PsiFile getFile() { return file; }

  public void registerProblem(PsiElement element, String message, ProblemHighlightType type, TextRange rangeInElement, LocalQuickFix... fixes) {
    int start = element.getTextRange().getStartOffset();
    // The highlight type is ignored here, while the IDE keeps it to display the problem.
    problems.add(new Problem(element, message, new TextRange(rangeInElement.getStartOffset() + start, rangeInElement.getEndOffset() + start), List.of(fixes)));
  }
}
