package ai.grazie.rules.common;

import ai.grazie.rules.tree.NodeCorrector;

import java.util.List;

/** Commas to add around a phrase, as one correction. */
public record PhraseCommaChange(List<NodeCorrector.Edit> edits) {
  public NodeCorrector correct() {
    return node -> edits;
  }
}
