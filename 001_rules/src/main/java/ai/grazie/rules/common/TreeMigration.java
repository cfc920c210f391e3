package ai.grazie.rules.common;

import ai.grazie.rules.tree.NodePattern;

/** Marks patterns to revisit when the parser changes; the note is for readers and the pattern stays as it is. */
public class TreeMigration {
  public static NodePattern revise(String note, NodePattern pattern) {
    return pattern;
  }
}
