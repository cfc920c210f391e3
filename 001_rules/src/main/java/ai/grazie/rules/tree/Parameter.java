package ai.grazie.rules.tree;

/** A user setting that rules read from the checked tree; its id keys the stored per-language values. */
public class Parameter {
  private final String id;
  private final String defaultValue;

  public Parameter(String id, String defaultValue) {
    this.id = id;
    this.defaultValue = defaultValue;
  }

  public String id() {
    return id;
  }

  public String getValue(Tree tree) {
    return tree.parameters().getOrDefault(id, defaultValue);
  }
}
