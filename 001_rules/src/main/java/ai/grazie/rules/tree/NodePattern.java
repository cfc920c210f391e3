package ai.grazie.rules.tree;

import ai.grazie.rules.util.CharUtil;

import org.jspecify.annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

/**
 * A condition on a node and its neighbours in the tree, with what a match reports: message, report range, corrections, marks.
 * Immutable: each call returns a new pattern with one more step; steps run in order, each on the match the previous ones gave.
 * Sub-patterns (of heads, dependents, neighbours) run on those nodes, and what they add to the match stays in it.
 */
public final class NodePattern {
  /** A custom step: returns the (possibly updated) match, or null for no match. */
  @FunctionalInterface
  public interface Step {
    @Nullable NodeMatch apply(Node node, NodeMatch match);
  }

  public static final NodePattern N = new NodePattern(null, null);
  public static final NodePattern ROOT = N.filter(n -> n.head() == null);
  public static final NodePattern PUNCT = N.formCaseSensitive("\\p{P}+");

  private final @Nullable NodePattern previous;
  private final @Nullable Step step;

  private NodePattern(@Nullable NodePattern previous, @Nullable Step step) {
    this.previous = previous;
    this.step = step;
  }

  /** Matches the pattern with the node as its anchor. */
  public @Nullable NodeMatch match(Node node) {
    return apply(node, new NodeMatch(node));
  }

  public @Nullable NodeMatch apply(Node node, NodeMatch match) {
    if (previous != null) {
      match = previous.apply(node, match);
      if (match == null) return null;
    }
    return step == null ? match : step.apply(node, match);
  }

  private NodePattern then(Step next) {
    return new NodePattern(this, next);
  }

  private NodePattern filter(Predicate<Node> condition) {
    return then((node, match) -> condition.test(node) ? match : null);
  }

  private static Predicate<String> regex(String regex, boolean ignoreCase) {
    int flags = ignoreCase ? java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE : 0;
    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex, flags);
    return s -> s != null && pattern.matcher(s).matches();
  }

  private static @Nullable NodeMatch first(@Nullable Node node, NodePattern pattern, NodeMatch match) {
    return node == null ? null : pattern.apply(node, match);
  }

  public static NodePattern or(NodePattern... alternatives) {
    return N.andOr(alternatives);
  }

  public static NodePattern not(NodePattern pattern) {
    return N.andNot(pattern);
  }

  public NodePattern and(NodePattern pattern) {
    return then(pattern::apply);
  }

  public NodePattern and(Step custom) {
    return then((node, match) -> custom.apply(node, match.at(node)));
  }

  public NodePattern andNot(NodePattern pattern) {
    return then((node, match) -> pattern.apply(node, match) == null ? match : null);
  }

  /** This and the first of the alternatives that matches. */
  public NodePattern andOr(NodePattern... alternatives) {
    return then((node, match) -> {
      for (NodePattern alternative : alternatives) {
        NodeMatch result = alternative.apply(node, match);
        if (result != null) return result;
      }
      return null;
    });
  }

  /** Applies the pattern, with what it adds, when it matches; never fails. */
  public NodePattern andOptionally(NodePattern pattern) {
    return then((node, match) -> {
      NodeMatch result = pattern.apply(node, match);
      return result == null ? match : result;
    });
  }

  /** The whole form matches, ignoring case. */
  public NodePattern form(String regex) {
    Predicate<String> p = regex(regex, true);
    return filter(n -> p.test(n.form()));
  }

  public NodePattern noForm(String regex) {
    Predicate<String> p = regex(regex, true);
    return filter(n -> !p.test(n.form()));
  }

  public NodePattern formCaseSensitive(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> p.test(n.form()));
  }

  public NodePattern noFormCaseSensitive(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> !p.test(n.form()));
  }

  /** Some analysis has a lemma that matches, ignoring case. */
  public NodePattern lemma(String regex) {
    Predicate<String> p = regex(regex, true);
    return filter(n -> n.readings().stream().anyMatch(r -> p.test(r.lemma())));
  }

  public NodePattern noLemma(String regex) {
    Predicate<String> p = regex(regex, true);
    return filter(n -> n.readings().stream().noneMatch(r -> p.test(r.lemma())));
  }

  /** Some analysis has a tag that matches. */
  public NodePattern pos(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> n.readings().stream().anyMatch(r -> p.test(r.tag())));
  }

  public NodePattern noPos(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> n.readings().stream().noneMatch(r -> p.test(r.tag())));
  }

  /** The node has no tag at all. */
  public NodePattern noPos() {
    return filter(n -> n.readings().stream().allMatch(r -> r.tag() == null));
  }

  /** The named-entity label matches. */
  public NodePattern label(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> p.test(n.label()));
  }

  public NodePattern withHeadRelation(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> p.test(n.relation()));
  }

  public NodePattern noHeadRelation(String regex) {
    Predicate<String> p = regex(regex, false);
    return filter(n -> !p.test(n.relation()));
  }

  public NodePattern withHead(NodePattern head) {
    return then((node, match) -> first(node.head(), head, match));
  }

  public NodePattern withHead(String relation, NodePattern head) {
    return withHeadRelation(relation).withHead(head);
  }

  public NodePattern withDependent(String relation) {
    return withDependent(relation, N);
  }

  /** The first dependent with a matching relation that matches the pattern. */
  public NodePattern withDependent(String relation, NodePattern dependent) {
    Predicate<String> p = regex(relation, false);
    return then((node, match) -> {
      for (Node d : node.dependents()) {
        NodeMatch result = p.test(d.relation()) ? dependent.apply(d, match) : null;
        if (result != null) return result;
      }
      return null;
    });
  }

  public NodePattern noDependents(String relation) {
    return andNot(N.withDependent(relation));
  }

  public NodePattern noDependents(String relation, NodePattern dependent) {
    return andNot(N.withDependent(relation, dependent));
  }

  /** The next token matches. */
  public NodePattern directlyBefore(NodePattern next) {
    return then((node, match) -> first(node.next(), next, match));
  }

  /** The previous token matches. */
  public NodePattern directlyAfter(NodePattern previous) {
    return then((node, match) -> first(node.prev(), previous, match));
  }

  /** Some later token matches. */
  public NodePattern before(NodePattern later) {
    return then((node, match) -> {
      for (Node n = node.next(); n != null; n = n.next()) {
        NodeMatch result = later.apply(n, match);
        if (result != null) return result;
      }
      return null;
    });
  }

  public NodePattern beforeHead() {
    return filter(n -> n.head() != null && n.index() < n.head().index());
  }

  public NodePattern afterHead() {
    return filter(n -> n.head() != null && n.index() > n.head().index());
  }

  public NodePattern directlyAfterHead() {
    return filter(n -> n.head() != null && n.index() == n.head().index() + 1);
  }

  /** The node is token number {@code index} of adjacent tokens with these forms, ignoring case. */
  public NodePattern inFormSequence(int index, String... forms) {
    return filter(n -> {
      List<Node> nodes = n.tree().nodes();
      int start = n.index() - index;
      if (start < 0 || start + forms.length > nodes.size()) return false;
      for (int i = 0; i < forms.length; i++) {
        if (!nodes.get(start + i).hasForm(forms[i])) return false;
      }
      return true;
    });
  }

  /** Some ancestor, a head of a phrase holding the node, matches. */
  public NodePattern inPhrase(NodePattern phraseHead) {
    return then((node, match) -> {
      for (Node h = node.head(); h != null; h = h.head()) {
        NodeMatch result = phraseHead.apply(h, match);
        if (result != null) return result;
      }
      return null;
    });
  }

  /** The closest preceding dependent of the same head matches. */
  public NodePattern withPrevSibling(NodePattern sibling) {
    return then((node, match) -> {
      Node head = node.head(), prev = null;
      if (head == null) return null;
      for (Node d : head.dependents()) {
        if (d.index() < node.index()) prev = d;
      }
      return first(prev, sibling, match);
    });
  }

  /** The first token of the node's subtree matches. */
  public NodePattern withPhraseStart(NodePattern start) {
    return then((node, match) -> {
      Node first = node;
      for (Node d = firstDependent(node); d != null && d.index() < first.index(); d = firstDependent(d)) first = d;
      return start.apply(first, match);
    });
  }

  private static @Nullable Node firstDependent(Node node) {
    return node.dependents().isEmpty() ? null : node.dependents().get(0);
  }

  public NodePattern noSpaceBefore() {
    return filter(n -> n.startOffset() == 0 || !CharUtil.isAnySpace(n.tree().text().charAt(n.startOffset() - 1)));
  }

  public NodePattern noSpaceAfter() {
    return filter(n -> n.endOffset() == n.tree().text().length() || !CharUtil.isAnySpace(n.tree().text().charAt(n.endOffset())));
  }

  /** Adds the node to the reported range, which spans all included nodes. */
  public NodePattern includeIntoReport() {
    return then((node, match) -> match.report(node));
  }

  /** Adds a correction bound to this node; each call adds an alternative. */
  public NodePattern correct(NodeCorrector corrector) {
    return then((node, match) -> match.at(node).withCorrector(corrector));
  }

  /** The problem's message; the last one set wins, and {@code $_} stands for the anchor's form. */
  public NodePattern message(String message) {
    return then((node, match) -> match.message(message));
  }

  /** Names the node for {@link NodeMatch#findMarkedNode}. */
  public NodePattern markAs(String name) {
    return then((node, match) -> match.mark(name, node));
  }
}
