// IDE host grammar-checker API stand-in.
package com.intellij.grazie.ide;

import com.intellij.lang.annotation.HighlightSeverity;

public class TextProblemSeverities {
  public static final HighlightSeverity STYLE_SUGGESTION = new HighlightSeverity("STYLE_SUGGESTION", 50);
}
