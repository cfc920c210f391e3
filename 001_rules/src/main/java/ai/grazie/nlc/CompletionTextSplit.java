package ai.grazie.nlc;

/** The text before the caret, split into the context and the word being typed (its prefix). */
public class CompletionTextSplit {
  private final String context;
  private final String prefix;

  public CompletionTextSplit(String context, String prefix) {
    this.context = context;
    this.prefix = prefix;
  }

  public String getContext() {
    return context;
  }

  public String getPrefix() {
    return prefix;
  }
}
