/*
 * Supplies the shared DateChecker with Russian data as one shared instance: weekday and month
 * lemmas starting from Monday and January, patterns for the year word and «г», for verbs, past
 * verbs and «бы», then message format strings and an example date.
 */
package ai.grazie.rules.ru;

import ai.grazie.rules.common.DateChecker;
import ai.grazie.rules.tree.NodePattern;

import java.util.List;

import static ai.grazie.rules.tree.NodePattern.N;

final class RussianDateChecker extends DateChecker {
  static final RussianDateChecker INSTANCE = new RussianDateChecker();

  private RussianDateChecker() {
    super(List.of("понедельник", "вторник", "среда", "четверг", "пятница", "суббота", "воскресенье"),
          List.of("январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"),
          NodePattern.or(N.lemma("год"), N.form("г")), N.pos("VB:.*"), N.pos("VB:Past:.*"), N.form("бы|б"),
          "%s содержит только %d дней", "%d года", "%s — %s, а не %s", "Дата из будущего не соответствует прошедшему времени глагола «%s»",
          "Возможно, имеется в виду %d год?", "Дата встречи — <b>%s, %s</b>.", "1 сентября");
  }
}
