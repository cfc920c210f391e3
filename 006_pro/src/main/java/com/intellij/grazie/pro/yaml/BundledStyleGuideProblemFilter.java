/*
 * Suppresses certain warnings from the bundled insensitive-writing style guide when the flagged
 * word is used in a technical sense. Only YAML rule problems with exactly one highlight range and
 * a rule id under that guide's prefix are examined; all other problems are kept.
 */
package com.intellij.grazie.pro.yaml;

import com.intellij.grazie.text.ProblemFilter;
import com.intellij.grazie.text.TextProblem;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.Strings;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

class BundledStyleGuideProblemFilter extends ProblemFilter {
  /**
   * Any rule from that guide has a global id starting with this prefix.
   */
  private static final String ALEX_RULE_ID_PREFIX = YamlRuleWrapper.toGlobalId("Insensitive Writing (alex).yaml");
  /**
   * Compared against the lowercased flagged text, so "Mrs." and "MRS." both match "mrs.".
   */
  private static final Set<String> IT_NORMAL = Set.of("pom", "poms", "primitive", "mrs.", "disabled", "special", "invalid");
  /**
   * Tested against the whole problem text, and without DOTALL a text spanning several lines cannot
   * match.
   */
  private static final Pattern YANK_VIM_CONTEXT = Pattern.compile(".*(command|text|vim).*");
  /**
   * Tested on the text right after "dumb"; DOTALL lets the tail span lines, e.g. "dumb mode" or
   * "dumb-aware".
   */
  private static final Pattern DUMB_CONTEXT = Pattern.compile("[\\s-](mode|aware).*", Pattern.DOTALL);

  @Override
  public boolean shouldIgnore(@NotNull TextProblem problem) {
    List<TextRange> ranges = problem.getHighlightRanges();
    // Problems with several highlight ranges are never examined by this filter.
    if (problem instanceof YamlRuleWrapper.YamlProblem && ranges.size() == 1) {
      TextRange range = ranges.get(0);
      String problemText = range.subSequence(problem.getText()).toString();

      String id = problem.getRule().getGlobalId();
      if (id.startsWith(ALEX_RULE_ID_PREFIX)) {
        return shouldIgnoreAlexWarning(problem, problemText, range);
      }
    }
    return false;
  }

  private static boolean shouldIgnoreAlexWarning(@NotNull TextProblem problem, String problemText, TextRange range) {
    if (IT_NORMAL.contains(problemText.toLowerCase(Locale.ROOT))) return true;
    if ("BI".equalsIgnoreCase(problemText)) {
      // Returns here either way: uppercase "BI" is ignored, while "bi" in any other case is
      // ignored only before a hyphen, as in "bi-weekly".
      return "BI".equals(problemText) || Strings.startsWith(problem.getText(), range.getEndOffset(), "-");
    }
    if ("dumb".equalsIgnoreCase(problemText) && DUMB_CONTEXT.matcher(problem.getText().toString().substring(range.getEndOffset())).matches()) return true;
    if ("yank".equalsIgnoreCase(problemText) && YANK_VIM_CONTEXT.matcher(problem.getText()).matches()) {
      return true;
    }
    return false;
  }
}
