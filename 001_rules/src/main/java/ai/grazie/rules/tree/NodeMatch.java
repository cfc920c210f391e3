package ai.grazie.rules.tree;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a pattern has gathered while matching from its anchor node. Immutable: each change returns a copy. */
public final class NodeMatch {
  /** A corrector with the node it was attached at. */
  public record Correction(NodeCorrector corrector, Node node) { }

  private final Node anchor;
  private Node current;
  private List<TextRange> reported = List.of();
  private List<Correction> corrections = List.of();
  private Map<String, Node> marks = Map.of();
  private @Nullable String message;
  private boolean autoFix;

  NodeMatch(Node anchor) {
    this.anchor = current = anchor;
  }

  private NodeMatch copy() {
    NodeMatch copy = new NodeMatch(anchor);
    copy.current = current;
    copy.reported = reported;
    copy.corrections = corrections;
    copy.marks = marks;
    copy.message = message;
    copy.autoFix = autoFix;
    return copy;
  }

  public NodeMatch enableAutoFix() {
    NodeMatch copy = copy();
    copy.autoFix = true;
    return copy;
  }

  /** Adds a correction alternative, bound to the node the pattern is at. */
  public NodeMatch withCorrector(NodeCorrector corrector) {
    NodeMatch copy = copy();
    copy.corrections = append(corrections, new Correction(corrector, current));
    return copy;
  }

  public @Nullable Node findMarkedNode(String name) {
    return marks.get(name);
  }

  NodeMatch at(Node node) {
    if (node == current) return this;
    NodeMatch copy = copy();
    copy.current = node;
    return copy;
  }

  NodeMatch report(Node node) {
    return report(node.textRange());
  }

  /** Adds a range to the report, e.g. a word with the space after it. */
  public NodeMatch report(TextRange range) {
    NodeMatch copy = copy();
    copy.reported = append(reported, range);
    return copy;
  }

  NodeMatch mark(String name, Node node) {
    NodeMatch copy = copy();
    copy.marks = new HashMap<>(marks);
    copy.marks.put(name, node);
    return copy;
  }

  NodeMatch message(String message) {
    NodeMatch copy = copy();
    copy.message = message;
    return copy;
  }

  /** The reported range: the span of all ranges included into the report, or the anchor when there are none. */
  public TextRange range() {
    if (reported.isEmpty()) return anchor.textRange();
    int start = Integer.MAX_VALUE, end = 0;
    for (TextRange range : reported) {
      start = Math.min(start, range.start());
      end = Math.max(end, range.end());
    }
    return new TextRange(start, end);
  }

  /** The message with {@code $_} replaced by the anchor's form. */
  public @Nullable String message() {
    return message == null ? null : message.replace("$_", anchor.form());
  }

  public List<Correction> corrections() {
    return corrections;
  }

  public boolean isAutoFix() {
    return autoFix;
  }

  private static <T> List<T> append(List<T> list, T item) {
    List<T> result = new ArrayList<>(list);
    result.add(item);
    return result;
  }
}
