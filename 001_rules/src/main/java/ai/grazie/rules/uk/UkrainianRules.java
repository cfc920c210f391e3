package ai.grazie.rules.uk;

import ai.grazie.rules.Rule;

import java.util.List;

/** The Ukrainian rules, for the toolkit outside this package. */
public final class UkrainianRules {
  public static List<Rule> rules() {
    return SemanticRules.rules();
  }
}
