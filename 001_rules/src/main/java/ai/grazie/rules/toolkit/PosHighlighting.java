package ai.grazie.rules.toolkit;

/** The parts of speech that highlighting can colour. */
public enum PosHighlighting {
  NOUN("Nouns"), VERB("Verbs"), ADJECTIVE("Adjectives"), ADVERB("Adverbs"), CONJUNCTION("Conjunctions");

  private final String displayName;

  PosHighlighting(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }
}
