// IDE host API stand-in.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/** Collects the annotations made on one file; the launcher creates one per file and pass. */
public class AnnotationHolder {
  public record Annotation(HighlightSeverity severity, String message, TextRange range, TextAttributesKey textAttributes,
                           List<IntentionAction> fixes) {}

  private final PsiFile file;
  public final List<Annotation> annotations = new ArrayList<>();

  public AnnotationHolder(PsiFile file) { this.file = file; }

  /** The holder is its own annotation session. */
  public AnnotationHolder getCurrentAnnotationSession() { return this; }

  public PsiFile getFile() { return file; }

  public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) { return new AnnotationBuilder(this, severity, message); }

  public AnnotationBuilder newSilentAnnotation(HighlightSeverity severity) { return newAnnotation(severity, null); }
}
