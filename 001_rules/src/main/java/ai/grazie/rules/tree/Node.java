/*
 * Wraps one token of a parsed sentence as a node of its dependency tree, reading form, readings,
 * relation and offsets from the token and the sentence text. Head, neighbours and dependents
 * resolve through the tree's node list, so a node's index must be its position in that list.
 */
package ai.grazie.rules.tree;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Node {
  private final Tree tree;
  private final int index;
  private final Tree.Token token;
  /**
   * Filled from within the package after construction; outside callers see it only through
   * dependents(), which gives a read-only view.
   */
  final List<Node> dependents = new ArrayList<>();

  Node(Tree tree, int index, Tree.Token token) {
    this.tree = tree;
    this.index = index;
    this.token = token;
  }

  public Tree tree() {
    return tree;
  }

  /** The position among the sentence's tokens. */
  public int index() {
    return index;
  }

  public String form() {
    return tree.text().substring(token.start(), token.end());
  }

  public boolean hasForm(String form) {
    return form().equalsIgnoreCase(form);
  }

  public List<Tree.Reading> readings() {
    return token.readings();
  }

  /** The dependency relation to the head; "root" for the root. */
  public String relation() {
    return token.relation();
  }

  public @Nullable String label() {
    return token.label();
  }

  public @Nullable Node head() {
    // A negative head index marks the root, which has no head.
    return token.head() < 0 ? null : tree.nodes().get(token.head());
  }

  public List<Node> dependents() {
    return Collections.unmodifiableList(dependents);
  }

  public @Nullable Node prev() {
    return index == 0 ? null : tree.nodes().get(index - 1);
  }

  public @Nullable Node next() {
    return index + 1 < tree.nodes().size() ? tree.nodes().get(index + 1) : null;
  }

  /** Offsets relative to the sentence text. */
  public int startOffset() {
    return token.start();
  }

  public int endOffset() {
    return token.end();
  }

  public TextRange textRange() {
    return new TextRange(token.start(), token.end());
  }

  @Override
  public String toString() {
    return form();
  }
}
