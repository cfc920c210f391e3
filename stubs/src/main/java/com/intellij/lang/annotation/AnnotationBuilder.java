// IDE host API stand-in.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.SuppressableProblemGroup;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

public class AnnotationBuilder {
  private final AnnotationHolder holder;
  private final HighlightSeverity severity;
  private final String message;
  private final List<IntentionAction> fixes = new ArrayList<>();
  private TextRange range;
  private TextAttributesKey textAttributes;

  AnnotationBuilder(AnnotationHolder holder, HighlightSeverity severity, String message) {
    this.holder = holder;
    this.severity = severity;
    this.message = message;
  }

  public AnnotationBuilder range(TextRange range) {
    this.range = range;
    return this;
  }

  public AnnotationBuilder textAttributes(TextAttributesKey key) {
    textAttributes = key;
    return this;
  }

  /** Its suppress actions join the fixes, as the host offers them beside the fixes. */
  public AnnotationBuilder problemGroup(SuppressableProblemGroup group) {
    fixes.addAll(List.of(group.getSuppressActions(holder.getFile())));
    return this;
  }

  public FixBuilder newFix(IntentionAction fix) { return new FixBuilder(fix); }

  /**
   * An unset range stays null here, while the platform defaults it to the element being annotated.
   */
  public void create() { holder.annotations.add(new AnnotationHolder.Annotation(severity, message, range, textAttributes, List.copyOf(fixes))); }

  public class FixBuilder {
    private final IntentionAction fix;

    FixBuilder(IntentionAction fix) { this.fix = fix; }

    /**
     * The key is ignored.
     */
    public FixBuilder key(HighlightDisplayKey key) { return this; }

    public AnnotationBuilder registerFix() {
      fixes.add(fix);
      return AnnotationBuilder.this;
    }
  }
}
