/*
 * Reports plain-character sequences that stand for a Unicode symbol. One regular expression scans
 * the sentence text, and the map turns each hit into its symbol. Each hit becomes a match whose
 * only correction is the whole sentence with that symbol put in.
 */
package ai.grazie.rules.common;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.Rule;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.TextRange;
import ai.grazie.rules.tree.Tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/** Plain-character sequences typed for a Unicode character, like "(c)" for "©"; the message format takes the character. */
public class AsciiApproximations extends Rule {
  private static final Map<String, String> CHARACTERS = Map.ofEntries(
    Map.entry("(c)", "©"), Map.entry("(r)", "®"), Map.entry("(tm)", "™"), Map.entry("...", "…"), Map.entry("--", "—"),
    Map.entry("->", "→"), Map.entry("<-", "←"), Map.entry("<=", "≤"), Map.entry(">=", "≥"), Map.entry("!=", "≠"),
    Map.entry("+-", "±"), Map.entry("1/2", "½"), Map.entry("1/4", "¼"), Map.entry("3/4", "¾"));
  /**
   * The lookarounds stop a match inside a longer run: "...." or "---" yields nothing. A fraction
   * counts only with no digit or slash beside it, so "11/24" and "1/2/3" are skipped.
   */
  private static final java.util.regex.Pattern APPROXIMATION = java.util.regex.Pattern.compile(
    "\\((?i:c|r|tm)\\)|(?<![.-])(?:\\.\\.\\.|--)(?![.-])|(?<![-<=>!+])(?:->|<-|<=|>=|!=|\\+-)(?![-<=>])|(?<![\\d/])[13]/[24](?![\\d/])");
  private final String messageFormat;

  public AsciiApproximations(Language language, String displayName, String description, String url, String messageFormat) {
    super("Typography.ASCII_APPROXIMATIONS", displayName, description, url);
    this.messageFormat = messageFormat;
  }

  @Override
  public List<Match> check(Tree tree) {
    List<Match> result = new ArrayList<>();
    Matcher m = APPROXIMATION.matcher(tree.text());
    while (m.find()) {
      // Lowercasing lets "(C)" and "(TM)", which the regex accepts in any case, find their
      // lowercase entries; a hit without an entry is skipped.
      String character = CHARACTERS.get(m.group().toLowerCase());
      if (character == null) continue;
      TextRange range = new TextRange(m.start(), m.end());
      // In "a -> b" the match covers 2 to 4, the correction is "a → b", and autoFix stays false.
      String corrected = applyEdits(tree.text(), List.of(new NodeCorrector.Edit(range, character)));
      result.add(new Match(this, String.format(messageFormat, character), range, List.of(corrected), false));
    }
    return result;
  }
}
