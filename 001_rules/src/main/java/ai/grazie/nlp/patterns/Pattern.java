package ai.grazie.nlp.patterns;

public class Pattern {
  /** True unless a letter or digit stands on both sides of {@code offset}; the text's ends are boundaries. */
  public static boolean isWordBoundaryBefore(CharSequence text, int offset) {
    return offset <= 0 || offset >= text.length() ||
           !(Character.isLetterOrDigit(text.charAt(offset - 1)) && Character.isLetterOrDigit(text.charAt(offset)));
  }
}
