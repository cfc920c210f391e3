package ai.grazie.rules.tree;

/** A range of a sentence's text, end exclusive. */
public record TextRange(int start, int end) {
  public boolean containsInclusive(TextRange other) {
    return start <= other.start && other.end <= end;
  }
}
