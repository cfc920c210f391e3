/*
 * Declares Russian semantic grammar rules as dependency-tree patterns. rules() returns three
 * PatternRules: one catches misuse of «одеть» versus «надеть» using odetNadetConfusion, and two
 * hand date checks to the RussianDateChecker singleton. Each rule receives its pattern through a
 * lambda, so the pattern is only built when that supplier is invoked. The static NodePattern
 * constants build reusable noun classes such as time units, length units and durations from lemma
 * regexes, combined with or and dependency constraints.
 */
package ai.grazie.rules.ru;

import ai.grazie.rules.Example;
import ai.grazie.rules.Rule;
import ai.grazie.rules.common.DateChecker;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;

import java.util.List;

class SemanticRules {
  static final NodePattern timeUnit = NodePattern.N.lemma("момент|секунда|минута|час|полчаса|день|ночь|сутки|неделя|месяц|квартал|год|век|тысячелетие|утро|вечер");
  /**
   * Matches either by lemma, which covers any word ending in «метр», or by the literal surface
   * form of an abbreviation such as «км» or «мкм».
   */
  static final NodePattern lengthUnit = NodePattern.or(
    NodePattern.N.lemma("(.*)?метр|миля|фут|дюйм|ярд|верста|аршин|вершок|сажень|локоть|ангстрем|лига|лье|фурлонг|чейн|ладонь|шаг"),
    NodePattern.N.form("[нмскдп]?м|мкм"));
  static final String nounNumbers = "пара|сотня|дюжина|десяток|тысяча|миллион|миллиард|триллион";
  /**
   * Both joins take the checker's word lists and turn them into regex alternations, so they can be
   * added to the lemma pattern below.
   */
  static final String dayNames = String.join("|", RussianDateChecker.INSTANCE.dayNames);
  static final String monthNames = String.join("|", RussianDateChecker.INSTANCE.monthNames);
  /**
   * A noun that names something lasting in time: an event, a season, a weekday or month name, or
   * any timeUnit.
   */
  static final NodePattern durableNoun = NodePattern.or(
    NodePattern.N.lemma("жизнь|фильм|спектакль|представление|выступление|конференция|симпозиум|собрание|обсуждение|доклад|урок|пара|сеанс|рассказ|время|праздник|отпуск|весна|зима|лето|осень|выходной|период|"+dayNames+"|"+monthNames),
    timeUnit);
  /**
   * Also accepts quantity nouns such as «пара» or «часть» when their nmod dependent is a durable
   * noun with no preposition (no case dependent), so «пара часов» counts as durable.
   */
  static final NodePattern durable = NodePattern.or(
    durableNoun,
    NodePattern.N.lemma(nounNumbers + "|часть").withDependent("nmod", durableNoun.noDependents("case")));
  static final NodePattern moment = NodePattern.N.lemma("раз");

  /**
   * Order matters only for listing; each rule carries its own id, title, description, optional
   * reference link, pattern supplier and examples.
   */
  static List<Rule.PatternRule> rules() {
    return List.of(
      new Rule.PatternRule("Semantics.ODET_NADET_CONFUSION", "Выбор «одеть» или «надеть»",
        "Одевают человека, надевают одежду.",
        "https://russkiiyazyk.ru/leksika/nadet-odet.html", () -> odetNadetConfusion(),
        new Example("<b>Одеваем</b> мы штанишки, будем бегать в них вприпрыжку.",
          "С неодушевлёнными существительными обычно употребляется «надеть»",
          "<b>Надеваем</b> мы штанишки, будем бегать в них вприпрыжку.")
      ),
      new Rule.PatternRule("Semantics.ABSOLUTE_DATE_ISSUES", "Ошибки в абсолютных датах",
        "Даты должны быть правильными, дни недели должны соответствовать датам.",
        null, () -> RussianDateChecker.INSTANCE.absolutePattern(),
        RussianDateChecker.INSTANCE.weekdayExample(DateChecker.YearStrategy.absolute),
        new Example("Пример неправильной даты — <b>31 апреля</b>.", "Апрель содержит только 30 дней")
      ),
      new Rule.PatternRule("Semantics.RELATIVE_DATE_ISSUES", "Ошибки в относительных датах",
        "Логические ошибки в предположении, что текст написан по отношению к текущему дню:\n" +
        "<ul>\n" +
        "<li>Использование прошедшего времени с будущими датами,\n" +
        "<li>Подозрительные упоминания дат в прошедшем году в начале нового,\n" +
        "<li>Даты без явного указания года (предположительно, из нынешнего года) с несовпадающим днём недели.\n" +
        "</ul>\n",
        null, () -> RussianDateChecker.INSTANCE.relativePattern(),
        new Example("Мы сделали это в <b>2048 году</b>.", "Дата из будущего не соответствует прошедшему времени глагола «сделали»"),
        RussianDateChecker.INSTANCE.weekdayExample(DateChecker.YearStrategy.current)));
  }

  private static NodePattern odetNadetConfusion() {
    // Lemma alternation of wearable items; optional groups such as (оч) or (че) let one entry also
    // match the diminutive.
    var wearable = NodePattern.N.lemma("бахилы|башма(чо)?к|белье|ботино(че)?к|браслет(ик)?|броня|брюч?ки|бурка|бусики|бусы|бюстгальтер|валено(че)?к|варежка|ватни(че)?к|венец|галсту(че)?к|джинсы|доспех|жилет(ик|ка)?|капюшон(чик)?|кед(ик)?|кеп(оч)?ка|колгот(оч)?ки|колечко|кольцо|комбинезон(чик)?|конек|корона|костюм(чик)?|косын(оч)?ка|кофт(оч)?а|крест(ик)?|кроссов(оч)?ка|кроссовок|курт(оч)?ка|ласта|лифчик|лыжа|маечка|майка|маска|медаль|мешок|намордни(че)?к|наручник|наряд|носок|носочек|обруч|обувка|обувь|одежда|ожерелье|орден|оч(оч)?ки|пальт(ишк|ец)?о|панамк?а|паранджа|пари(чо)?к|пенсне|передни(че)?к|перчатка|пиджа(чо)?к|пижамк?а|плато(че)?к|плать(иц)?е|плащ(ик)?|повяз(оч)?ка|полушубо(че)?к|презерватив|противогаз|путы|пухови(чо)?к|ранец|рубаш(еч)?ка|рукавица|рукавичка|рюкза(чо)?к|сандали[кя]?|сапог|сапожок|свитер(ок)?|скафандр|смокинг|сорочка|сюрту(чо)?к|тапо(че)?к|топ(ик)?|трусики|трусы|туфелька|туфля|форма|фрак|фуражка|футбол(оч)?ка|халат(ик)?|хиджаб|часики|часы|шап(оч)?ка|шарф(ик)?|шкура|шлем|шляпк?а|штанишки|штаны|шубк?а|юб(оч)?ка|ярмо");
    return NodePattern.or(
      NodePattern.N.lemma("одеть|одевать|обуть|обувать").and(NodePattern.or(
        NodePattern.N.withDependent("obj|nsubj:pass", wearable),    // одел шапку
        NodePattern.N.withDependent("obj|nsubj:pass").withDependent("obl", NodePattern.N.withDependent("case", NodePattern.N.form("на")))  // одела рубашку на него
      ))
        .message("С неодушевлёнными существительными обычно употребляется «надеть»")
        .correct(NodeCorrector.regexReplace("(оде|обу(?![ею]))(ва)?(.*)", "наде$2$3")),
      NodePattern.N.lemma("переоде(ва)?ть").withDependent("obj", wearable)
        .message("С неодушевлёнными существительными обычно употребляется «поменять»")
        .correct(NodeCorrector.regexReplace("переоде(л.*|ть)", "поменя$1")).correct(NodeCorrector.regexReplace("переодева(.*)", "меня$1")),
      NodePattern.N.lemma("раздеть|раздевать|разуть|разувать").withDependent("obj", wearable)
        .message("С неодушевлёнными существительными обычно употребляется «снять»")
        .correct(NodeCorrector.regexReplace("(?:разде|разу)(л.*|ть)", "сня$1")).correct(NodeCorrector.regexReplace("(?:разде|разу)ва(.*)", "снима$1")),
      NodePattern.N.lemma("надеть|надевать").withDependent("obj", NodePattern.N.pos("NN:Name.*").andNot(NodePattern.N.pos("NN:Inanim.*")))
        .message("С одушевлёнными существительными обычно употребляется «одеть»")
        .correct(NodeCorrector.regexReplace("наде(ва)?(.*)", "оде$1$2"))
    );
  }
}
