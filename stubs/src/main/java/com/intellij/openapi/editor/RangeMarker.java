// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;

public class RangeMarker implements Segment {
  int start;
  int end;
  private boolean greedyToLeft;
  private boolean greedyToRight;
  private boolean valid = true;

  RangeMarker(int start, int end) {
    this.start = start;
    this.end = end;
  }

  @Override
  public int getStartOffset() { return start; }

  @Override
  public int getEndOffset() { return end; }

  public TextRange getTextRange() { return new TextRange(start, end); }

  public boolean isValid() { return valid; }

  public void setGreedyToLeft(boolean greedy) { greedyToLeft = greedy; }

  public void setGreedyToRight(boolean greedy) { greedyToRight = greedy; }

  /** Insertion at an end extends only a greedy side; deleting the marked text invalidates it. */
  void changed(int offset, int oldLength, int newLength) {
    if (oldLength > 0 && offset <= start && end <= offset + oldLength && (start < end || offset < start && start < offset + oldLength)) {
      valid = false;
    }
    end = shift(end, offset, oldLength, newLength, greedyToRight);
    start = Math.min(end, shift(start, offset, oldLength, newLength, !greedyToLeft));
  }

  private static int shift(int p, int offset, int oldLength, int newLength, boolean movesOnInsert) {
    if (p < offset || p == offset && (oldLength > 0 || !movesOnInsert)) return p;
    return p >= offset + oldLength ? p + newLength - oldLength : offset;
  }
}
