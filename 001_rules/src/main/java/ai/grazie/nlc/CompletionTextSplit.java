package ai.grazie.nlc;

/** The text before the caret, split into the context and the word being typed (its prefix). */
public class CompletionTextSplit {
  private final String context;
  private final String prefix;

  public CompletionTextSplit(String context, String prefix) {
    this.context = context;
    this.prefix = prefix;
  }

  /** Splits the text before the caret where the word being typed (letters and apostrophes) starts. */
  public static CompletionTextSplit of(String text) {
    int start = text.length();
    while (start > 0 && (Character.isLetter(text.charAt(start - 1)) || text.charAt(start - 1) == '\'')) start--;
    return new CompletionTextSplit(text.substring(0, start), text.substring(start));
  }

  public String getContext() {
    return context;
  }

  public String getPrefix() {
    return prefix;
  }
}
