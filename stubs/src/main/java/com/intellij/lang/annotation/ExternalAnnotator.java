// IDE host API stand-in.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiFile;

/** The launcher runs collectInformation, then doAnnotate, then apply. */
public abstract class ExternalAnnotator<I, R> {
  public I collectInformation(PsiFile file) { return null; }

  public R doAnnotate(I collectedInfo) { return null; }

  public void apply(PsiFile file, R annotationResult, AnnotationHolder holder) { }

  public String getPairedBatchInspectionShortName() { return null; }
}
