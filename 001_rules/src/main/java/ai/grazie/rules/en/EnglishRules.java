package ai.grazie.rules.en;

import ai.grazie.rules.Rule;

import java.util.List;

/** The English rules, for the toolkit outside this package. */
public final class EnglishRules {
  public static List<Rule> rules() {
    return TypographyRules.rules();
  }
}
