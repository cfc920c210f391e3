package ai.grazie.rules.util;

public class CharUtil {
  /** Any Unicode space, the non-breaking ones (U+00A0, U+2007, U+202F) included. */
  public static boolean isAnySpace(char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }

  public static boolean isAnyOf(String chars, char c) {
    return chars.indexOf(c) >= 0;
  }
}
