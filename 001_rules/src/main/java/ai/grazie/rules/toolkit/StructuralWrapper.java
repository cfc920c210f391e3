package ai.grazie.rules.toolkit;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.Tree;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Finds where a sentence may be broken across lines: where a clause or a phrase of its dependency tree starts or ends. */
public final class StructuralWrapper {
  public static final StructuralWrapper INSTANCE = new StructuralWrapper();
  private static final Pattern CLAUSE = Pattern.compile("advcl|ccomp|csubj.*|parataxis|acl.*|list");
  private static final Pattern PHRASE = Pattern.compile("conj|obl.*|nmod|appos|xcomp");
  private static final Pattern CLAUSE_PART = Pattern.compile("nsubj.*|csubj.*|cop|aux.*|mark");
  private static final Pattern VERB = Pattern.compile("(?i)vb.*|verb.*");
  private static final Pattern BREAKING_PUNCT = Pattern.compile("[,;:—–]");
  private static final int NONE = 2;

  /**
   * A break point in each space between tokens where a constituent (leading punctuation left out) starts or one ends:
   * priority 0 for a clause after punctuation (", and we", "if it rains, we"), 1 for a clause without it ("the man who"),
   * 2 and 3 for a phrase (a conjunct, an oblique or nominal modifier, an apposition) with and without.
   */
  public List<RangeToWrap> getSyntacticWraps(Tree tree) {
    List<Node> nodes = tree.nodes();
    int[] first = new int[nodes.size()], last = new int[nodes.size()];
    for (int i = 0; i < nodes.size(); i++) first[i] = last[i] = i;
    for (Node node : nodes) {
      if (isPunct(node)) continue;
      for (Node h = node.head(); h != null; h = h.head()) {
        first[h.index()] = Math.min(first[h.index()], node.index());
        last[h.index()] = Math.max(last[h.index()], node.index());
      }
    }
    List<RangeToWrap> result = new ArrayList<>();
    for (int i = 1; i < nodes.size(); i++) {
      Node prev = nodes.get(i - 1), ended = prev;
      if (prev.endOffset() == nodes.get(i).startOffset()) continue;
      while (isPunct(ended) && ended.prev() != null) ended = ended.prev();
      int level = Math.min(level(constituent(nodes.get(i), first)), level(constituent(ended, last)));
      if (level < NONE) result.add(new RangeToWrap(prev.endOffset(), level * 2 + (BREAKING_PUNCT.matcher(prev.form()).matches() ? 0 : 1)));
    }
    return result;
  }

  private static boolean isPunct(Node node) {
    return node.relation().equals("punct");
  }

  /** The largest constituent whose edge (first or last token) is this node, or null when the node's own phrase goes past it. */
  private static @Nullable Node constituent(Node node, int[] edge) {
    if (edge[node.index()] != node.index()) return null;
    while (node.head() != null && edge[node.head().index()] == edge[node.index()]) node = node.head();
    return node;
  }

  private static int level(@Nullable Node node) {
    if (node == null || node.head() == null) return NONE;
    String relation = node.relation();
    if (CLAUSE.matcher(relation).matches() || relation.equals("conj") && isClause(node)) return 0;
    return PHRASE.matcher(relation).matches() ? 1 : NONE;
  }

  private static boolean isClause(Node node) {
    return node.dependents().stream().anyMatch(d -> CLAUSE_PART.matcher(d.relation()).matches()) ||
           node.readings().stream().anyMatch(r -> r.tag() != null && VERB.matcher(r.tag()).matches());
  }

  /** A break point at {@code offset} in the sentence; a lower {@code priority} (at least 0) is preferred. */
  public static final class RangeToWrap {
    public final int offset;
    public final int priority;

    public RangeToWrap(int offset, int priority) {
      this.offset = offset;
      this.priority = priority;
    }
  }
}
