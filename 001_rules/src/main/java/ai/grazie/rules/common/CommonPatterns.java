package ai.grazie.rules.common;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodeMatch;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;
import ai.grazie.rules.tree.TreeSupport;

import org.jspecify.annotations.Nullable;

import java.util.List;
import java.util.function.BiPredicate;

public class CommonPatterns {
  /** A hyphen with no space on either side. */
  public static final NodePattern noSpaceHyphen = NodePattern.N.form("[-‐‑]").noSpaceBefore().noSpaceAfter();

  /** A capitalized word where a sentence does not start. */
  public static final NodePattern capitalizedMiddle = NodePattern.N.formCaseSensitive("\\p{Lu}.*")
    .and((node, match) -> TreeSupport.isCapitalizedSentenceStart(node.tree().text(), node.startOffset()) ? null : match);

  /** The node matches, or a node reached by stepping down through dependents with matching relations does. */
  public static NodePattern possiblySkipDown(String relation, NodePattern pattern) {
    java.util.regex.Pattern rel = java.util.regex.Pattern.compile(relation);
    NodePattern.Step[] down = new NodePattern.Step[1];
    down[0] = (node, match) -> {
      NodeMatch result = pattern.apply(node, match);
      for (int i = 0; result == null && i < node.dependents().size(); i++) {
        Node d = node.dependents().get(i);
        if (rel.matcher(d.relation()).matches()) result = down[0].apply(d, match);
      }
      return result;
    };
    return NodePattern.N.and(down[0]);
  }

  /** The node or a head up its chain of {@code conj} relations matches. */
  public static NodePattern skipConjUp(NodePattern pattern) {
    return NodePattern.N.and((node, match) -> {
      for (Node n = node; n != null; n = n.relation().equals("conj") ? n.head() : null) {
        NodeMatch result = pattern.apply(n, match);
        if (result != null) return result;
      }
      return null;
    });
  }

  /** The form, rewritten by {@code replaceAll(regex, replacement)}, is a word with a tag that fully matches {@code posRegex}. */
  public static NodePattern replacementProduces(String regex, String replacement, String posRegex) {
    java.util.regex.Pattern from = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE);
    java.util.regex.Pattern pos = java.util.regex.Pattern.compile(posRegex);
    return NodePattern.N.and((node, match) -> {
      String replaced = from.matcher(node.form()).replaceAll(replacement);
      if (replaced.equals(node.form())) return null;
      boolean known = node.tree().treeSupport().analyze(replaced).stream().anyMatch(r -> r.tag() != null && pos.matcher(r.tag()).matches());
      return known ? match : null;
    });
  }

  /** A word equal (ignoring case) to the word before it, both accepted by the condition; the report covers both, the correction drops the second. */
  public static NodePattern repeatedWord(BiPredicate<Node, Node> condition) {
    NodeCorrector dropSecond = node -> {
      Node prev = node.prev();
      return prev == null ? null : List.of(new NodeCorrector.Edit(new TextRange(prev.endOffset(), node.endOffset()), ""));
    };
    return NodePattern.N.form("\\p{L}+").and((node, match) -> {
      @Nullable Node prev = node.prev();
      return prev != null && prev.hasForm(node.form()) && condition.test(prev, node) ? match : null;
    }).includeIntoReport().directlyAfter(NodePattern.N.includeIntoReport()).correct(dropSecond);
  }
}
