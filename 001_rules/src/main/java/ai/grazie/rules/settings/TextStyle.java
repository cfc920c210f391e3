package ai.grazie.rules.settings;

import ai.grazie.rules.RuleClient;

import java.util.List;

/** A style profile that rules may follow; persisted by its id. */
public record TextStyle(String id) {
  public static final TextStyle Unspecified = new TextStyle("Unspecified");

  public static List<TextStyle> styles(RuleClient client) {
    return List.of(Unspecified);
  }
}
