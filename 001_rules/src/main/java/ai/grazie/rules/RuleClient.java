package ai.grazie.rules;

/** What a client of the rules offers; the rules' defaults depend on it. Each capability is off unless the client says otherwise. */
public interface RuleClient {
  default boolean supportsMetadataBasedDocumentAnalysis() {
    return false;
  }

  default boolean supportsAutoFixes() {
    return false;
  }

  default boolean hasImplicitVariant() {
    return false;
  }

  default boolean hasVariantQuickFix() {
    return false;
  }

  default boolean suggestDiacriticsByDefault() {
    return false;
  }

  default boolean hasLocalMode() {
    return false;
  }

  /** Curly quotes and apostrophes are a house-style choice, so they are suggested only to clients that ask. */
  default boolean suggestCurlyPunctuationByDefault() {
    return false;
  }
}
