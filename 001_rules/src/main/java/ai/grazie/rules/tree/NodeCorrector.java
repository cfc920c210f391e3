package ai.grazie.rules.tree;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** One correction: the edits it makes when bound to a node of a match, or null when it cannot correct that node. */
@FunctionalInterface
public interface NodeCorrector {
  record Edit(TextRange range, String replacement) { }

  @Nullable List<Edit> edits(Node node);

  /** Both corrections in one suggestion. */
  default NodeCorrector join(NodeCorrector other) {
    return node -> {
      List<Edit> first = edits(node), second = other.edits(node);
      if (first == null || second == null) return null;
      List<Edit> all = new ArrayList<>(first);
      all.addAll(second);
      return all;
    };
  }

  /** Marks the fix as one of a family a client may apply in a batch; the edit stays the same. */
  default NodeCorrector batchCapable(String familyId) {
    return this;
  }

  /** Replaces the node's form by Java's {@code $n} replacement when the regex matches all of it, case-insensitively; a capital first letter stays. */
  static NodeCorrector regexReplace(String regex, String replacement) {
    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE);
    return node -> {
      Matcher matcher = pattern.matcher(node.form());
      if (!matcher.matches()) return null;
      StringBuilder sb = new StringBuilder();
      matcher.appendReplacement(sb, replacement);
      return List.of(new Edit(node.textRange(), keepCapital(node.form(), sb.toString())));
    };
  }

  static NodeCorrector replace(Node target, String replacement) {
    return node -> List.of(new Edit(target.textRange(), keepCapital(target.form(), replacement)));
  }

  /** Re-inflects the node: the same lemma in the form whose tag fully matches {@code tag.replaceAll(tagRegex, newTag)}. */
  static NodeCorrector inflect(String tagRegex, String newTag) {
    return node -> inflect(node, tagRegex, newTag).edits(node);
  }

  static NodeCorrector inflect(Node target, String tagRegex, String newTag) {
    return node -> {
      for (Tree.Reading reading : target.readings()) {
        if (reading.tag() == null || !java.util.regex.Pattern.compile(tagRegex).matcher(reading.tag()).find()) continue;
        for (String form : target.tree().treeSupport().synthesize(reading.lemma(), reading.tag().replaceAll(tagRegex, newTag))) {
          return List.of(new Edit(target.textRange(), keepCapital(target.form(), form)));
        }
      }
      return null;
    };
  }

  /** Inserts the text right after the token before the node. */
  static NodeCorrector insertAfterPrevious(String text) {
    return node -> {
      Node prev = node.prev();
      return prev == null ? null : List.of(new Edit(new TextRange(prev.endOffset(), prev.endOffset()), text));
    };
  }

  static NodeCorrector insertBefore(String text) {
    return node -> List.of(new Edit(new TextRange(node.startOffset(), node.startOffset()), text));
  }

  private static String keepCapital(String original, String replacement) {
    return !original.isEmpty() && !replacement.isEmpty() && Character.isUpperCase(original.charAt(0)) && Character.isLowerCase(replacement.charAt(0))
           ? Character.toUpperCase(replacement.charAt(0)) + replacement.substring(1) : replacement;
  }
}
