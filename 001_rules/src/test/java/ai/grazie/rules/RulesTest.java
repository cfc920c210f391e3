/*
 * Tests the rule engine on stored parses: the static block registers the parse files before
 * anything is parsed, and one test runs every rule of every language over its own examples. The
 * other tests pass single sentences through a named rule via reports. They also probe NodePattern
 * combinators, relations, report ranges and corrections on the shared parse of "It's here.", and
 * check Regex.possibleValues and KnownPhrases.validPhrases on plain strings.
 */
package ai.grazie.rules;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.common.KnownPhrases;
import ai.grazie.rules.toolkit.LanguageToolkit;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;
import ai.grazie.rules.tree.Tree;
import ai.grazie.rules.util.regex.Regex;
import stubs.parser.DependencyModel;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static ai.grazie.rules.tree.NodePattern.N;
import static org.junit.jupiter.api.Assertions.*;

class RulesTest {
  /** Each language's Example sentences are parsed from parses/<iso>.conllu among the test resources. */
  static {
    // Languages without a parse file are skipped, and the paths found are joined with the platform
    // path separator into one property value.
    List<String> files = new ArrayList<>();
    for (Language language : Language.values()) {
      URL url = RulesTest.class.getResource("/parses/" + language.getIso() + ".conllu");
      if (url != null) files.add(url.getPath());
    }
    System.setProperty(DependencyModel.PARSES, String.join(File.pathSeparator, files));
  }

  @Test
  void everyRuleKeepsItsExamples() {
    // Failures are collected instead of asserted one at a time, so a single run lists every broken
    // example; check returns null when an example holds.
    List<String> failures = new ArrayList<>();
    for (Language language : Language.values()) {
      for (Rule rule : LanguageToolkit.forLanguage(language).getRules()) {
        for (Example example : rule.examples) {
          String failure = example.check(rule, DependencyModel.parse(language, example.plainText()));
          if (failure != null) failures.add(failure);
        }
      }
    }
    assertEquals(List.of(), failures);
  }

  /** Each match of the rule as "reported text: message [corrections]". */
  private static List<String> reports(Language language, String ruleId, String sentence) {
    Rule rule = LanguageToolkit.forLanguage(language).getRules().stream().filter(r -> r.id.equals(ruleId)).findFirst().orElseThrow();
    Tree parse = DependencyModel.parse(language, sentence);
    // Each match is shown as the span of the parsed text that its range covers, so an empty list
    // means the rule reported nothing.
    return rule.check(parse).stream().map(m -> parse.text().substring(m.range().start(), m.range().end()) + ": " + m.message() + " " + m.corrections()).toList();
  }

  @Test
  void datesAgainstTheCalendar() {
    String absolute = "Semantics.ABSOLUTE_DATE_ISSUES", relative = "Semantics.RELATIVE_DATE_ISSUES";
    // Nothing is reported: 31 May, 30 April and a yearless 29 February fit the calendar, and 2024
    // is a leap year.
    assertEquals(List.of(), reports(Language.RUSSIAN, absolute, "Это было 31 мая, 30 апреля, 29 февраля и 29 февраля 2024 года."));
    // 2023 is not a leap year, and 30 February fails in every year, hence the message without a
    // year.
    assertEquals(List.of("29 февраля 2023 года: Февраль 2023 года содержит только 28 дней []", "30 февраля: Февраль содержит только 28 дней []"),
                 reports(Language.RUSSIAN, absolute, "Это было 29 февраля 2023 года, а не 30 февраля."));
    assertEquals(List.of("31 червня: Червень містить лише 30 днів []"), reports(Language.UKRAINIAN, absolute, "Це було 31 червня."));
    assertEquals(List.of(), reports(Language.RUSSIAN, absolute, "В понедельник, 1 сентября 2025 года, мы пришли."));
    // 1 September 2025 is a Monday, so the weekday before the date passes while the one in
    // parentheses after it is reported.
    assertEquals(List.of("1 сентября 2025 года (среда: 1 сентября 2025 года — понедельник, а не среда []"),
                 reports(Language.RUSSIAN, absolute, "Мы пришли 1 сентября 2025 года (среда)."));
    // A past-tense verb with a date later than now is reported, so this expectation assumes 2048
    // is still ahead.
    assertEquals(List.of("травні 2048 року: Дата з майбутнього не відповідає минулому часу дієслова «зробили» []"),
                 reports(Language.UKRAINIAN, relative, "Ми зробили це у травні 2048 року."));
    // A future tense with a future year and a past tense with a past year both pass, and so does a
    // conditional with бы.
    assertEquals(List.of(), reports(Language.RUSSIAN, relative, "Мы сделаем это в 2048 году, а сделали в 2020 году."));
    assertEquals(List.of(), reports(Language.RUSSIAN, relative, "Если бы мы сделали это в 2048 году!"));
  }

  @Test
  void agreementOfGenderAndCase() {
    assertEquals(List.of(), reports(Language.RUSSIAN, "Grammar.AGREEMENT", "Солнце вышло из-за туч."));
    // Only the adjective in the wrong case is reported, and the correction is the whole sentence
    // rewritten.
    assertEquals(List.of("большой: Нарушено согласование? [Мы живём в большом доме.]"), reports(Language.RUSSIAN, "Grammar.AGREEMENT", "Мы живём в большой доме."));
    assertEquals(List.of("Трое: Собирательные числительные не употребляются с существительными женского рода [Три подруги пришли вчера.]"),
                 reports(Language.RUSSIAN, "Grammar.COLLECTIVE_NUMERAL_SELECTION", "Трое подруг пришли вчера."));
  }

  @Test
  void decimalNumberStaysOneTokenOnTheFlatParse() {
    // The decimal 3.14159265 is not reported, and the correction groups only the integer with
    // commas.
    assertEquals(List.of("1234567: Consider dividing the number into groups of three digits for better readability [We sold 1,234,567 cars at 3.14159265 each.]"),
                 reports(Language.ENGLISH, "Typography.NUMBER_FORMATTING", "We sold 1234567 cars at 3.14159265 each."));
  }

  /**
   * Static initializers run in textual order, so this parse happens after the block above has
   * registered the parse files.
   */
  private static final Tree tree = DependencyModel.parse(Language.ENGLISH, "It's here.");

  /**
   * Forms of the nodes that the pattern matches on its own, in the order nodes() returns them;
   * match gives null for a node that fails.
   */
  private static List<String> matched(NodePattern pattern) {
    return tree.nodes().stream().filter(n -> pattern.match(n) != null).map(n -> n.form()).toList();
  }

  private static List<Rule.Match> check(NodePattern pattern) {
    return new Rule.PatternRule("Test", "Test", "", null, () -> pattern).check(tree);
  }

  @Test
  void logic() {
    // form matches regardless of case, so It counts as "it", and andNot drops "here", which is
    // tagged RB.
    assertEquals(List.of("It"), matched(N.form("it|here").andNot(N.pos("RB"))));
    assertEquals(List.of("'s", "here"), matched(NodePattern.not(N.form("it")).andNot(NodePattern.PUNCT)));
    assertEquals(List.of("here"), matched(N.andOr(N.form("x"), N.pos("RB"))));
    assertEquals("second", check(NodePattern.or(N.form("x").message("first"), N.form("here").message("second"))).get(0).message());
    // A condition returning null rejects the node, while andOptionally keeps the node when its
    // optional part fails.
    assertEquals(List.of(), matched(N.form("here").and((node, match) -> null)));
    assertEquals(List.of("here"), matched(N.form("here").andOptionally(N.and((node, match) -> null))));
  }

  @Test
  void relations() {
    assertEquals(List.of("'s"), matched(N.withHead("cop", N.form("here"))));
    assertEquals(List.of("here"), matched(N.withDependent("nsubj", N.form("it")).noDependents("obj")));
    assertEquals(List.of("here"), matched(NodePattern.ROOT));
    assertEquals(List.of("It", "'s"), matched(N.beforeHead()));
    assertEquals(List.of("'s"), matched(N.directlyAfter(N.form("it"))));
    assertEquals(List.of("here"), matched(N.directlyBefore(NodePattern.PUNCT)));
    assertEquals(List.of("It"), matched(N.withPhraseStart(N.form("it")).noHeadRelation("root")));
  }

  @Test
  void reportAndCorrections() {
    // Both nodes are in the report, so the range 2..9 covers "'s here" in "It's here.". $_ in the
    // message becomes "here", the corrections come in the order they were attached, and the joined
    // pair forms a single correction.
    Rule.Match match = check(N.form("here").includeIntoReport().directlyAfter(N.includeIntoReport())
      .correct(NodeCorrector.regexReplace("h(.*)", "th$1")).correct(NodeCorrector.insertBefore("right "))
      .and((node, m) -> m.withCorrector(NodeCorrector.replace(node.prev(), " is").join(NodeCorrector.replace(node, "there"))))
      .message("«$_»")).get(0);
    assertEquals(new TextRange(2, 9), match.range());
    assertEquals("«here»", match.message());
    assertEquals(List.of("It's there.", "It's right here.", "It is there."), match.corrections());
  }

  @Test
  void finiteRegexValues() {
    // Alternatives and an optional group expand to every combination, 2 × 2 = 4 strings, and a
    // class range gives one string per character.
    assertEquals(Set.of("New York", "New York City", "Old York", "Old York City"), Regex.parse("(New|Old) York( City)?").possibleValues());
    assertEquals(Set.of("a.b", "a.c", "a.d"), Regex.parse("a\\.[b-d]").possibleValues());
    // Unbounded repetition and an unescaped dot have no finite set of values, so possibleValues is
    // null.
    assertNull(Regex.parse("ab+").possibleValues());
    assertNull(Regex.parse("a.c").possibleValues());
  }

  @Test
  void knownPhraseCapitalization() {
    KnownPhrases phrases = KnownPhrases.forLanguage(Language.ENGLISH);
    assertEquals(List.of(new TextRange(7, 13)), phrases.validPhrases("We met ad hoc today."));
    assertEquals(List.of(new TextRange(0, 6)), phrases.validPhrases("Ad hoc meetings help."));
    assertEquals(List.of(new TextRange(9, 15)), phrases.validPhrases("He said “Ad hoc” twice."));
    assertEquals(List.of(new TextRange(8, 14)), phrases.validPhrases("Really. Ad hoc."));
    assertEquals(List.of(new TextRange(7, 13)), phrases.validPhrases("WE MET AD HOC"));
    // Nothing is valid for the mixed-case "AD hoc", the lowercase "new york", or the letters "ad
    // hoc" inside "squad hocus"; ranges elsewhere are end-exclusive offsets.
    assertEquals(List.of(), phrases.validPhrases("We met AD hoc and new york, squad hocus."));
    assertEquals(List.of(new TextRange(7, 15)), phrases.validPhrases("I like New York."));
  }
}
