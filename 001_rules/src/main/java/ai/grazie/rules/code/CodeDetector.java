package ai.grazie.rules.code;

public final class CodeDetector {
  private static final String OPERATOR_CHARS = "{}=<>|";

  /**
   * Whether the text looks like program code rather than prose: at least a third of its words are code-like (an identifier
   * with an underscore, a dot inside it or a call's parenthesis; an operator or a brace). Reads the text through charAt only.
   */
  public static boolean looksLikeCode(CharSequence text) {
    int words = 0, code = 0, n = text.length();
    for (int i = 0; i < n; ) {
      while (i < n && Character.isWhitespace(text.charAt(i))) i++;
      if (i == n) break;
      boolean codeLike = false;
      for (char prev = ' ', c; i < n && !Character.isWhitespace(c = text.charAt(i)); prev = c, i++) {
        boolean afterWord = Character.isLetterOrDigit(prev);
        codeLike |= OPERATOR_CHARS.indexOf(c) >= 0 || afterWord && (c == '(' || c == '_' && i + 1 < n && Character.isLetterOrDigit(text.charAt(i + 1)) ||
                    c == '.' && i + 2 < n && Character.isLetter(text.charAt(i + 1)) && Character.isLetterOrDigit(text.charAt(i + 2)));
      }
      words++;
      if (codeLike) code++;
    }
    return code > 0 && code * 3 >= words;
  }
}
