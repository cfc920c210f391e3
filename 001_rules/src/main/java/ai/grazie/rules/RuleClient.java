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

  /** Curly quotes and apostrophes are suggested unless a client opts out. */
  default boolean suggestCurlyPunctuationByDefault() {
    return true;
  }
}
