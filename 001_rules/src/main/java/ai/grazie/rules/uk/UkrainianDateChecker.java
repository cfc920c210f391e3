/*
 * Configures the shared date checker for Ukrainian with weekday names from Monday to Sunday, the
 * month names from SemanticRules.months, and Ukrainian node patterns and message templates; the
 * private constructor leaves INSTANCE as the only instance.
 */
package ai.grazie.rules.uk;

import ai.grazie.rules.common.DateChecker;
import ai.grazie.rules.tree.NodePattern;

import java.util.List;

import static ai.grazie.rules.tree.NodePattern.N;

final class UkrainianDateChecker extends DateChecker {
  static final UkrainianDateChecker INSTANCE = new UkrainianDateChecker();

  private UkrainianDateChecker() {
    // The months string is split on an escaped bar, because split takes a regex and a bare bar
    // would split between every character.
    super(List.of("понеділок", "вівторок", "середа", "четвер", "п'ятниця", "субота", "неділя"), List.of(SemanticRules.months.split("\\|")),
          NodePattern.or(N.lemma("рік"), N.form("р\\.?")), N.pos("verb.*"), N.pos("verb.*:past.*"), N.form("б|би"),
          "%s містить лише %d днів", "%d року", "%s — %s, а не %s", "Дата з майбутнього не відповідає минулому часу дієслова «%s»",
          "Можливо, йдеться про %d рік?", "Дата зустрічі — <b>%s, %s</b>.", "1 вересня");
  }
}
