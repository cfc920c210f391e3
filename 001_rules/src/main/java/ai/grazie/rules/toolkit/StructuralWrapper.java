package ai.grazie.rules.toolkit;

import ai.grazie.rules.tree.Tree;

import java.util.List;

/** Finds where a sentence may be broken across lines. */
public interface StructuralWrapper {
  List<RangeToWrap> getSyntacticWraps(Tree tree);

  /** A break point at {@code offset} in the sentence; a lower {@code priority} (at least 0) is preferred. */
  final class RangeToWrap {
    public final int offset;
    public final int priority;

    public RangeToWrap(int offset, int priority) {
      this.offset = offset;
      this.priority = priority;
    }
  }
}
