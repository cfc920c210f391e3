package ai.grazie.rules.common;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/** Where a word (an introductory one, say) needs commas, and which of them the sentence lacks. */
public class CommaLicense {
  /** Which sides of the word need a comma; {@code around}: both. */
  public enum NeedCommas { around }

  private final Node word;

  private CommaLicense(Node word) {
    this.word = word;
  }

  public static CommaLicense forWord(Node word, NeedCommas need) {
    return new CommaLicense(word);
  }

  /**
   * The commas to insert: none before the word where a comma or an opening mark stands or the sentence starts,
   * none after it where a comma or a closing mark stands or the sentence ends; null when none is missing.
   */
  public @Nullable PhraseCommaChange addMissingCommas(NodePattern commaOrOpening, NodePattern commaOrClosing) {
    List<NodeCorrector.Edit> edits = new ArrayList<>();
    Node prev = word.prev(), next = word.next();
    if (prev != null && commaOrOpening.match(prev) == null) edits.add(new NodeCorrector.Edit(new TextRange(prev.endOffset(), prev.endOffset()), ","));
    if (next != null && !next.form().matches("[.!?…]+") && commaOrClosing.match(next) == null) {
      edits.add(new NodeCorrector.Edit(new TextRange(word.endOffset(), word.endOffset()), ","));
    }
    return edits.isEmpty() ? null : new PhraseCommaChange(edits);
  }
}
