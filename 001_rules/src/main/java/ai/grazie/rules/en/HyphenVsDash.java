/*
 * Builds the English rule asking for an en dash in number ranges. numberRange accepts either one
 * hyphenated token or a hyphen between two number tokens. A shared check then keeps only ascending
 * ranges.
 */
package ai.grazie.rules.en;

import ai.grazie.rules.Example;
import ai.grazie.rules.Rule;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;

import java.util.List;

class HyphenVsDash {
  private static final String RANGE_DASH = "Use an en dash between the numbers of a range";

  static List<Rule> typographyRules() {
    return List.of(
      new Rule.PatternRule("Typography.EN_DASH_IN_RANGES",
        "Use en dashes in number ranges",
        "An en dash (–), not a hyphen, joins the ends of a range of numbers, such as pages or years.",
        "https://en.wikipedia.org/wiki/Dash#En_dash",
        HyphenVsDash::numberRange,
        new Example("Read pages <b>10-20</b> first.", RANGE_DASH, "Read pages <b>10–20</b> first.")));
  }

  /** Two numbers of up to four digits, the first smaller, joined by a hyphen: one token "10-20" or three. */
  private static NodePattern numberRange() {
    // In the three-token form the numbers are included into the report and no space surrounds the
    // hyphen, so both forms report the text "10-20" that the check below splits.
    return NodePattern.or(
      NodePattern.N.form("\\d{1,4}-\\d{1,4}").correct(NodeCorrector.regexReplace("(\\d+)-(\\d+)", "$1–$2")),
      NodePattern.N.form("-").noSpaceBefore().noSpaceAfter().correct(NodeCorrector.regexReplace("-", "–"))
        .directlyAfter(NodePattern.N.form("\\d{1,4}").includeIntoReport())
        .directlyBefore(NodePattern.N.form("\\d{1,4}").includeIntoReport())
    ).and((node, match) -> {
      String range = node.tree().text().substring(match.range().start(), match.range().end());
      // For "10-20" the split gives 10 and 20, and 10 < 20 keeps the match; "20-10" or "5-5" is
      // dropped.
      String[] numbers = range.split("-");
      // a local phone number like 555-1234 is no range
      return !range.matches("\\d{3}-\\d{4}") && Integer.parseInt(numbers[0]) < Integer.parseInt(numbers[1]) ? match : null;
    }).message(RANGE_DASH);
  }
}
