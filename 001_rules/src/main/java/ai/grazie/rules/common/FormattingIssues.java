package ai.grazie.rules.common;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;

import java.util.List;

public class FormattingIssues {
  /** An IBAN written in one piece: the fix groups it by four with non-breaking spaces. */
  public static NodePattern ibanFormatting(String message) {
    return NodePattern.N.formCaseSensitive("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")
      .and((node, match) -> match.withCorrector(NodeCorrector.replace(node, node.form().replaceAll("(.{4})(?!$)", "$1\u00a0"))))
      .message(message);
  }

  /**
   * A number glued to a unit ("2mg", or "2" "mg" with no space between): the fix puts a non-breaking space between them.
   * With {@code alsoPlainSpace}, a number and a unit separated by a plain space are reported too.
   */
  public static NodePattern spacesAfterNumbers(List<String> unitRegexes, String message, boolean alsoPlainSpace) {
    String unit = "(?:" + String.join("|", unitRegexes) + ")";
    String number = "\\d+(?:[.,]\\d+)?";
    NodePattern glued = NodePattern.N.formCaseSensitive(number + unit)
      .correct(NodeCorrector.regexReplace("(" + number + ")(.+)", "$1\u00a0$2"));
    NodePattern separate = NodePattern.N.formCaseSensitive(number).noSpaceAfter().includeIntoReport()
      .directlyBefore(NodePattern.N.formCaseSensitive(unit).includeIntoReport().correct(NodeCorrector.insertBefore("\u00a0")));
    NodePattern spaced = NodePattern.N.formCaseSensitive(number).includeIntoReport()
      .directlyBefore(NodePattern.N.formCaseSensitive(unit).includeIntoReport().and((node, match) -> {
        Node prev = node.prev();
        return prev.endOffset() + 1 == node.startOffset() && node.tree().text().charAt(prev.endOffset()) == ' '
               ? match.withCorrector(n -> List.of(new NodeCorrector.Edit(new TextRange(prev.endOffset(), node.startOffset()), "\u00a0"))) : null;
      }));
    return (alsoPlainSpace ? NodePattern.or(glued, separate, spaced) : NodePattern.or(glued, separate)).message(message);
  }
}
