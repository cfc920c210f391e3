package ai.grazie.rules.common;

import ai.grazie.rules.Example;
import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeMatch;
import ai.grazie.rules.tree.NodePattern;

import org.jspecify.annotations.Nullable;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Dates in a sentence ("31 апреля", "в 2048 году", "среда, 1 сентября 2026 года") checked against the calendar.
 * Dates are found from the tokens alone, so a flat parse serves; the verb of a date is its head where the parse gives one.
 */
public abstract class DateChecker {
  /** The year of a weekday Example's date: written in the text, or left out and so this year. */
  public enum YearStrategy { absolute, current }

  /** Lemmas, Monday and January first. */
  public final List<String> dayNames, monthNames;
  private final NodePattern yearWord, verb, pastVerb, conditional;
  private final String monthLength, yearPhrase, weekday, future, lastYear, example, exampleDate;

  /**
   * Formats: {@code monthLength} (month, days), {@code yearPhrase} (year), {@code weekday} (date, its weekday, the written one),
   * {@code future} (verb), {@code lastYear} (this year), {@code example} (written weekday, date); {@code exampleDate} is the 1st of September.
   */
  protected DateChecker(List<String> dayNames, List<String> monthNames, NodePattern yearWord, NodePattern verb, NodePattern pastVerb,
                        NodePattern conditional, String monthLength, String yearPhrase, String weekday, String future, String lastYear,
                        String example, String exampleDate) {
    this.dayNames = dayNames;
    this.monthNames = monthNames;
    this.yearWord = yearWord;
    this.verb = verb;
    this.pastVerb = pastVerb;
    this.conditional = conditional;
    this.monthLength = monthLength;
    this.yearPhrase = yearPhrase;
    this.weekday = weekday;
    this.future = future;
    this.lastYear = lastYear;
    this.example = example;
    this.exampleDate = exampleDate;
  }

  /** A day or month number of 0 is not written. */
  private record Date(Node first, Node last, int day, int month, int year, @Nullable Node weekday) {
    LocalDate start() {
      return LocalDate.of(year, Math.max(month, 1), Math.max(day, 1));
    }
  }

  /** A day the month does not have, or a weekday that does not match a date with its year. */
  public NodePattern absolutePattern() {
    return NodePattern.N.and((node, match) -> {
      Date d = find(node);
      if (d == null || d.day == 0) return null;
      if (d.day > length(d.month, d.year > 0 ? d.year : 2000)) {
        String month = Character.toUpperCase(monthNames.get(d.month - 1).charAt(0)) + monthNames.get(d.month - 1).substring(1);
        if (d.month == 2 && d.year > 0) month += " " + yearPhrase.formatted(d.year);
        return report(match, monthLength.formatted(month, length(d.month, d.year > 0 ? d.year : 2001)), d.first, d.last);
      }
      return d.year > 0 ? weekdayMismatch(d, d.year, match) : null;
    });
  }

  /** Taking the text as written today: a past verb with a future date, last year's date early in a new year, a weekday not matching a date without a year. */
  public NodePattern relativePattern() {
    return NodePattern.N.and((node, match) -> {
      Date d = find(node);
      LocalDate today = LocalDate.now();
      if (d == null || d.day > 0 && d.day > length(d.month, d.year > 0 ? d.year : today.getYear())) return null;
      if (d.year == 0) return weekdayMismatch(d, today.getYear(), match);
      if (d.start().isAfter(today)) {
        Node verb = pastVerb(d);
        return verb == null ? null : report(match, future.formatted(verb.form()), d.first, d.last);
      }
      boolean habit = d.day > 0 && d.year == today.getYear() - 1 && today.getDayOfYear() <= 31
                      && Math.abs(ChronoUnit.DAYS.between(d.start().plusYears(1), today)) <= 14;
      return habit ? report(match, lastYear.formatted(today.getYear()), d.first, d.last) : null;
    });
  }

  /** A date on the 1st of September this year with the next weekday; its year written or not. */
  public Example weekdayExample(YearStrategy strategy) {
    int year = LocalDate.now().getYear(), actual = LocalDate.of(year, 9, 1).getDayOfWeek().getValue() - 1;
    String written = dayNames.get((actual + 1) % 7), date = exampleDate + " " + yearPhrase.formatted(year);
    return new Example(example.formatted(written, strategy == YearStrategy.absolute ? date : exampleDate),
                       weekday.formatted(date, dayNames.get(actual), written));
  }

  private @Nullable NodeMatch weekdayMismatch(Date d, int year, NodeMatch match) {
    if (d.weekday == null || d.day == 0) return null;
    int actual = LocalDate.of(year, d.month, d.day).getDayOfWeek().getValue() - 1, written = index(dayNames, d.weekday);
    if (actual == written) return null;
    String date = d.first.tree().text().substring(d.first.startOffset(), d.last.endOffset()) + (d.year > 0 ? "" : " " + yearPhrase.formatted(year));
    return report(match, weekday.formatted(date, dayNames.get(actual), dayNames.get(written)), d.weekday, d.first, d.last);
  }

  /** The date's verb if it is in the past tense: its head verb, or in a flat parse the verbs of the sentence if all are past; none under a conditional. */
  private @Nullable Node pastVerb(Date d) {
    List<Node> nodes = d.first.tree().nodes();
    if (nodes.stream().anyMatch(n -> conditional.match(n) != null)) return null;
    if (d.last.head() != null) {
      for (Node h = d.last.head(); h != null; h = h.head()) {
        if (verb.match(h) != null) return pastVerb.match(h) != null ? h : null;
      }
      return null;
    }
    List<Node> verbs = nodes.stream().filter(n -> verb.match(n) != null).toList();
    return !verbs.isEmpty() && verbs.stream().allMatch(n -> pastVerb.match(n) != null) ? verbs.get(0) : null;
  }

  /** The date that starts at the node: a day and a month, a month, or a year with its word, each maybe with a year and a weekday around. */
  private @Nullable Date find(Node node) {
    int day = number(node, "\\d{1,2}"), month;
    Node last = null;
    if (day > 0) {
      if (day > 31 || (month = index(monthNames, node.next()) + 1) == 0) return null;
      last = node.next();
    }
    else if ((month = index(monthNames, node) + 1) > 0) {
      if (number(node.prev(), "\\d{1,2}") > 0) return null;
      last = node;
    }
    Node yearNode = last == null ? node : last.next();
    int year = number(yearNode, "\\d{4}");
    boolean word = year > 0 && yearNode.next() != null && yearWord.match(yearNode.next()) != null;
    if (last == null && (!word || index(monthNames, node.prev()) >= 0)) return null;
    if (year > 0) last = word ? yearNode.next() : yearNode;
    if (day == 0 && year == 0) return null;
    Node before = node.prev(), after = last.next();
    if (before != null && before.hasForm(",")) before = before.prev();
    if (after != null && after.form().matches("[,(]")) after = after.next();
    Node weekday = index(dayNames, before) >= 0 ? before : index(dayNames, after) >= 0 ? after : null;
    return new Date(node, last, day, month, year, weekday);
  }

  private static int index(List<String> lemmas, @Nullable Node node) {
    if (node == null) return -1;
    for (var reading : node.readings()) {
      int i = lemmas.indexOf(reading.lemma().toLowerCase());
      if (i >= 0) return i;
    }
    return -1;
  }

  private static int number(@Nullable Node node, String digits) {
    return node != null && node.form().matches(digits) ? Integer.parseInt(node.form()) : 0;
  }

  private static int length(int month, int year) {
    return YearMonth.of(year, month).lengthOfMonth();
  }

  private static NodeMatch report(NodeMatch match, String message, Node... nodes) {
    for (Node n : nodes) match = NodePattern.N.includeIntoReport().apply(n, match);
    return NodePattern.N.message(message).apply(nodes[0], match);
  }
}
