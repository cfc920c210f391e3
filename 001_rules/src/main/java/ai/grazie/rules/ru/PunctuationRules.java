package ai.grazie.rules.ru;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodePattern;

import static ai.grazie.rules.tree.NodePattern.N;

class PunctuationRules {
  /** A token a sentence ends with: final punctuation, or a line break after it (a heading, a list item). */
  static final NodePattern sentenceBoundary = NodePattern.or(N.form("[.!?…]+"), N.and((node, match) -> {
    Node next = node.next();
    return node.tree().text().substring(node.endOffset(), next == null ? node.endOffset() : next.startOffset()).contains("\n") ? match : null;
  }));
  static final NodePattern commaOrOpening = N.form("[,(\\[«„“\"—–-]");
  static final NodePattern commaOrClosing = N.form("[,)\\]»“”\"—–-]");
}
