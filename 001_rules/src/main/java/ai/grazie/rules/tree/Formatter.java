package ai.grazie.rules.tree;

import ai.grazie.rules.util.CharUtil;

public class Formatter {
  /** True when the text ends with sentence-final punctuation, possibly followed by closing quotes, brackets or spaces. */
  public static boolean possiblyEndsWithSentenceBoundary(CharSequence text) {
    int i = text.length() - 1;
    while (i >= 0 && (CharUtil.isAnySpace(text.charAt(i)) || CharUtil.isAnyOf("\"'”’»)]", text.charAt(i)))) i--;
    return i >= 0 && ".!?…".indexOf(text.charAt(i)) >= 0;
  }
}
