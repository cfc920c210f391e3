package ai.grazie.rules.tree;

public class Formatter {
  /** True when the text ends with sentence-final punctuation, possibly followed by closing quotes, brackets or spaces. */
  public static boolean possiblyEndsWithSentenceBoundary(CharSequence text) {
    int i = text.length() - 1;
    while (i >= 0 && (Character.isWhitespace(text.charAt(i)) || Character.isSpaceChar(text.charAt(i)) || "\"'”’»)]".indexOf(text.charAt(i)) >= 0)) i--;
    return i >= 0 && ".!?…".indexOf(text.charAt(i)) >= 0;
  }
}
