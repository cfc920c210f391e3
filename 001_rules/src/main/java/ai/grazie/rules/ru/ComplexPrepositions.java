package ai.grazie.rules.ru;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;

import org.jspecify.annotations.Nullable;

import java.util.List;

/**
 * «в течение»/«в продолжение» (how long: with a span of time) against «в течении»/«в продолжении» (in what), and their
 * fused misspellings. «в течение» with other nouns is still about time («в течение игры»), so it is left alone.
 */
class ComplexPrepositions {
  static NodePattern pattern() {
    return NodePattern.N.and((node, match) -> {
      Node last = node;
      String noun = node.form().toLowerCase();
      if (noun.matches("в(течени|продолжени)[еи]")) noun = noun.substring(1);
      else if (noun.equals("в") && node.next() != null && node.next().form().toLowerCase().matches("(течени|продолжени)[еи]")) {
        last = node.next();
        noun = last.form().toLowerCase();
      }
      else return null;
      Node governed = governedNoun(last);
      if (governed == null) return null;
      boolean span = SemanticRules.durable.match(governed) != null;
      String stem = noun.substring(0, noun.length() - 1);
      String right = stem + (span ? "е" : stem.startsWith("продолж") ? "и" : noun.substring(stem.length()));
      if (last != node && right.equals(noun)) return null;
      String fix = (Character.isUpperCase(node.form().charAt(0)) ? "В " : "в ") + right;
      String message = "Если имеется в виду «" + (right.endsWith("е") ? "как долго" : "в чём") + "», пишется «в " + right + "»";
      TextRange range = new TextRange(node.startOffset(), last.endOffset());
      return NodePattern.N.message(message).apply(node, match.report(range).withCorrector(n -> List.of(new NodeCorrector.Edit(range, fix))));
    });
  }

  /** The noun after the preposition, past numbers and adjectives. */
  private static @Nullable Node governedNoun(Node preposition) {
    for (Node n = preposition.next(); n != null; n = n.next()) {
      if (n.readings().stream().anyMatch(r -> r.tag() != null && r.tag().startsWith("NN"))) return n;
      if (!n.form().matches("\\d+") && n.readings().stream().noneMatch(r -> r.tag() != null && r.tag().matches("(ADJ|Num|NumC|PT):.*"))) return null;
    }
    return null;
  }
}
