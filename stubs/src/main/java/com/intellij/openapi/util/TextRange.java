// IDE host API stand-in.
package com.intellij.openapi.util;

public class TextRange implements Segment {
  private final int start;
  private final int end;

  /**
   * No check that 0 <= start <= end here; IntelliJ asserts this.
   */
  public TextRange(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public static TextRange from(int offset, int length) { return new TextRange(offset, offset + length); }

  public static TextRange create(Segment segment) { return new TextRange(segment.getStartOffset(), segment.getEndOffset()); }

  @Override
  public int getStartOffset() { return start; }

  @Override
  public int getEndOffset() { return end; }

  public int getLength() { return end - start; }

  public boolean isEmpty() { return start == end; }

  public TextRange intersection(TextRange range) {
    int s = Math.max(start, range.start), e = Math.min(end, range.end);
    return s <= e ? new TextRange(s, e) : null;
  }

  public boolean contains(TextRange range) { return start <= range.start && range.end <= end; }

  public TextRange shiftLeft(int delta) { return new TextRange(start - delta, end - delta); }

  public TextRange grown(int lengthDelta) { return new TextRange(start, end + lengthDelta); }

  public CharSequence subSequence(CharSequence text) { return text.subSequence(start, end); }

  @Override
  public boolean equals(Object o) { return o instanceof TextRange r && r.start == start && r.end == end; }

  @Override
  public int hashCode() { return 31 * start + end; }

  @Override
  public String toString() { return "(" + start + "," + end + ")"; }
}
