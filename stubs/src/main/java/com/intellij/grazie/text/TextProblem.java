// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public abstract class TextProblem {
  private final Rule rule;
  private final TextContent text;
  private final TextRange highlightRange;

  protected TextProblem(Rule rule, TextContent text, TextRange highlightRange) {
    this.rule = rule;
    this.text = text;
    this.highlightRange = highlightRange;
  }

  public Rule getRule() { return rule; }

  public TextContent getText() { return text; }

  public List<TextRange> getHighlightRanges() { return List.of(highlightRange); }

  public TextRange getPatternRange() { return null; }

  public abstract String getShortMessage();

  public abstract String getDescriptionTemplate(boolean isOnTheFly);

  public List<Suggestion> getSuggestions() { return List.of(); }

  public boolean shouldSuppressInCodeLikeFragments() { return true; }

  public record Suggestion(TextRange range, String replacement) {
    public static Suggestion replace(TextRange range, String replacement) { return new Suggestion(range, replacement); }
  }
}
