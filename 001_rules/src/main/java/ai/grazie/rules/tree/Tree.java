package ai.grazie.rules.tree;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A parsed sentence: its text, its tokens as nodes of a dependency tree, and the parameter values the rules read. */
public final class Tree {
  /** One analysis of a token; a node keeps all of them. */
  public record Reading(String lemma, @Nullable String tag) { }

  /** A token as a parser gives it: offsets in the sentence, analyses, head index (-1 for none), relation and entity label. */
  public record Token(int start, int end, List<Reading> readings, int head, String relation, @Nullable String label) { }

  private final String text;
  private final TreeSupport support;
  private final List<Token> tokens;
  private final Map<String, String> parameters;
  private final List<Node> nodes = new ArrayList<>();

  public Tree(String text, TreeSupport support, List<Token> tokens) {
    this(text, support, tokens, Map.of());
  }

  private Tree(String text, TreeSupport support, List<Token> tokens, Map<String, String> parameters) {
    this.text = text;
    this.support = support;
    this.tokens = tokens;
    this.parameters = parameters;
    for (int i = 0; i < tokens.size(); i++) nodes.add(new Node(this, i, tokens.get(i)));
    for (Node node : nodes) {
      Node head = node.head();
      if (head != null) head.dependents.add(node);
    }
  }

  /** The same parse with these parameter values (by {@link Parameter#id()}). */
  public Tree withParameters(Map<String, String> parameters) {
    return new Tree(text, support, tokens, Map.copyOf(parameters));
  }

  public String text() {
    return text;
  }

  public TreeSupport treeSupport() {
    return support;
  }

  public List<Node> nodes() {
    return Collections.unmodifiableList(nodes);
  }

  Map<String, String> parameters() {
    return parameters;
  }
}
