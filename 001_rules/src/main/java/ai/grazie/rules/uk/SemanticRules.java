/*
 * Defines the Ukrainian semantic rules for date errors: rules() builds two pattern rules whose
 * matching is handed to the shared UkrainianDateChecker instance through method references, one
 * for absolute dates and one for dates read relative to the current day.
 */
package ai.grazie.rules.uk;

import ai.grazie.rules.Example;
import ai.grazie.rules.Rule;
import ai.grazie.rules.common.DateChecker;

import java.util.List;

/**
 * Rules for issues related to the meaning of the text itself, such as incorrect absolute or relative dates.
 */
class SemanticRules {
  /**
   * Pipe-separated base forms of Ukrainian time-unit nouns, shaped to drop into a
   * regular-expression alternation group.
   */
  final static String timeIntervals =
    "секунда|хвилина|година|день|доба|тиждень|місяць|рік|сторіччя";

  /**
   * Twelve Ukrainian month names in calendar order, in the same alternation format.
   */
  final static String months =
    "січень|лютий|березень|квітень|травень|червень|липень|серпень|вересень|жовтень|листопад|грудень";

  /**
   * Builds a new immutable list from List.of on every call, so callers cannot add or remove rules.
   */
  static List<Rule> rules() {
    // The weekday example uses the absolute year strategy in the first rule and the current-year
    // strategy in the second, because the relative rule assumes that a date without a year falls
    // in the present year.
    return List.of(
      new Rule.PatternRule(
          "Semantics.ABSOLUTE_DATE_ISSUES",
          "Помилки в абсолютних датах",
          "Дати мають бути правильними," +
          " дні тижня мають відповідати датам.",
          null,
          UkrainianDateChecker.INSTANCE::absolutePattern,
          UkrainianDateChecker.INSTANCE.weekdayExample(DateChecker.YearStrategy.absolute),
          new Example("Приклад неправильної дати — <b>31 квітня</b>.",
                      "Квітень містить лише 30 днів")
      ),
      new Rule.PatternRule(
        "Semantics.RELATIVE_DATE_ISSUES",
        "Помилки у відносних датах",
        "Логічні помилки у припущенні, що текст написаний стосовно поточного дня:\n" +
        "<ul>\n" +
        "<li>Використання минулого часу з майбутніми датами,\n" +
        "<li>Підозрілі згадки дат минулого року на початку нового,\n" +
        "<li>Дати без явної вказівки року (імовірно, з нинішнього року) з невідповідним днем тижня.\n" +
        "</ul>\n",
        null,
        UkrainianDateChecker.INSTANCE::relativePattern,
        new Example("Ми зробили це у <b>2048 році</b>.",
                    "Дата з майбутнього не відповідає минулому часу дієслова «зробили»"),
        UkrainianDateChecker.INSTANCE.weekdayExample(DateChecker.YearStrategy.current)
      )
    );
  }
}
