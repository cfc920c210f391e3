package ai.grazie.rules.toolkit;

import java.util.regex.Pattern;

/** The parts of speech that highlighting can colour. */
public enum PosHighlighting {
  NOUN("Nouns", "NNP?S?|noun"), VERB("Verbs", "VB[DGNPZ]?|verb"), ADJECTIVE("Adjectives", "JJ[RS]?|adj"), ADVERB("Adverbs", "RB[RS]?|adv"),
  CONJUNCTION("Conjunctions", "CC|conj");

  private final String displayName;
  /** Penn tags, or the part before the first colon of LanguageTool's Russian and Ukrainian tags. */
  final Pattern tags;

  PosHighlighting(String displayName, String tags) {
    this.displayName = displayName;
    this.tags = Pattern.compile("(?i)" + tags);
  }

  public String getDisplayName() {
    return displayName;
  }
}
