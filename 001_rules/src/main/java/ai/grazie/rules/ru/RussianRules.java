package ai.grazie.rules.ru;

import ai.grazie.rules.Rule;

import java.util.List;

import one.util.streamex.StreamEx;

/** The Russian rules, priority rules first, for the toolkit outside this package. */
public final class RussianRules {
  public static List<Rule> rules() {
    return StreamEx.<Rule>of(GrammarRules.priorityRules()).append(GrammarRules.rules()).append(SemanticRules.rules()).toList();
  }
}
