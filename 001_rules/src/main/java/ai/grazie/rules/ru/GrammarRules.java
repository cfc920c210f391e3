/*
 * Defines Russian grammar checks as patterns over a dependency-parsed sentence and registers them
 * as two lists of Rule objects. Each private factory method builds a NodePattern from
 * part-of-speech tags, lemmas, form regexes and dependency relations, then attaches a message and
 * one or more correctors. The factories are handed to Rule.PatternRule as method references or
 * lambdas. The lists also register patterns from ParticleSeparation, PrepositionForm,
 * AgreementSet, ComplexPrepositions and Negation.
 */
package ai.grazie.rules.ru;

import ai.grazie.rules.Example;
import ai.grazie.rules.Rule;
import ai.grazie.rules.common.CommaLicense;
import ai.grazie.rules.common.CommonPatterns;
import ai.grazie.rules.common.PhraseCommaChange;
import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;

import java.util.List;

/**
 * Holds only static members and is package-private, so rules are reached only through
 * priorityRules and rules.
 */
class GrammarRules {

  /**
   * Matches the imperative forms "давай" and "давайте". These are excluded as the head verb in
   * missingClauseConjunction and as an xcomp head in tsaConfusion.
   */
  private static final NodePattern letUs = NodePattern.N.form("давай|давайте");

  /**
   * The message constants are used both as a pattern message and as the expected message of a rule
   * Example, so editing one keeps the two equal.
   */
  private static final String SHORT_PT_SINGLE_N = "В кратких причастиях используется одинарное «н»";
  private static final String COLLECTIVE_NUMERAL_MESSAGE = "Собирательные числительные не употребляются с существительными женского рода";
  private static final String MISSING_CLAUSE_CONJ_MESSAGE = "Пропущен союз между однородными глаголами?";

  /**
   * Matches a finite head verb with a later conj or aux:pass dependent that is itself finite, not
   * an infinitive, and has no mark, cc or nsubj of its own. Several cases are excluded: a
   * conjunction adverb or DPT-tagged clause before it, a preceding obl sibling whose phrase starts
   * with punctuation, and wh-phrases. The final check rejects heads that also conjoin non-verbs.
   * For "Она спит видит сон" it offers both "спит, видит" and "спит и видит".
   */
  private static NodePattern missingClauseConjunction() {
    // Heads with the lemmas идти, пойти or мочь are skipped.
    return RussianTreePatterns.finiteVerb
      .message(MISSING_CLAUSE_CONJ_MESSAGE)
      .noLemma("идти|пойти|мочь").andNot(letUs)
      .withDependent("conj|aux:pass", RussianTreePatterns.finiteVerb.andNot(RussianTreePatterns.infinitive)
        .afterHead()
        .noDependents("mark|cc|nsubj")
        .noDependents("advmod", NodePattern.N.beforeHead().pos("CONJ"))
        .noDependents("advcl|parataxis", NodePattern.N.pos("DPT:.*").beforeHead())
        .andNot(NodePattern.N.withPrevSibling(NodePattern.N.withHeadRelation("obl").withPhraseStart(NodePattern.PUNCT)))
        // suggest either a comma after the previous word or "и" before the second verb's phrase
        .withPhraseStart(
          NodePattern.not(NodePattern.PUNCT).includeIntoReport()
          .directlyAfter(NodePattern.not(NodePattern.PUNCT).andNot(PunctuationRules.sentenceBoundary).andNot(RussianTreePatterns.wordInternalPunctuation).includeIntoReport())
          .correct(NodeCorrector.insertAfterPrevious(",")).correct(NodeCorrector.insertBefore("и ")))
        .andNot(RussianTreePatterns.whPhrase)
      )
      .noDependents("conj", NodePattern.not(RussianTreePatterns.finiteVerb));
  }

  private static final String TJSJA_MESSAGE = "Если вы описываете «что делаТЬ», используйте «-ТЬся»";
  private static final String TSJA_MESSAGE = "Если вы описываете «что делаеТ», используйте «-Тся»";

  /**
   * Matches a finite verb (Real, Past or Fut tag) whose form ends in "тся"; it is package-visible
   * so other rule classes can reuse it.
   */
  static final NodePattern finiteTsa = NodePattern.N.pos("VB:(Real|Past|Fut).*").form(".*тся");

  /**
   * Matches a verb that is an acl dependent standing immediately after its head word.
   */
  static final NodePattern aclAfterHead = NodePattern.N.withHeadRelation("acl").directlyAfterHead();

  /**
   * Combines two alternatives. The first takes a finite "-тся" form where the syntax wants an
   * infinitive and inflects it to VB:INF. The second takes an infinitive "-ться" form where a
   * finite verb is expected and rewrites the ending by regex. Each fires only if
   * replacementProduces confirms the rewritten form gets the target tag. Example: "собирался
   * женится" is an xcomp of a verb, and "жениться" is an infinitive, so the first branch fires.
   */
  private static NodePattern tsaConfusion() {
    // Lemmas of modal predicates ("нужно", "должный", "нельзя" and so on) that take an infinitive
    // complement.
    NodePattern needed = NodePattern.N.lemma("нужно|надо|необходимо|должный|нельзя|можно");
    // Matches "может" and asks CommaLicense whether commas belong around it. When no comma change
    // is returned, the lambda returns null instead of the match. Otherwise the comma insertion is
    // attached as an extra corrector next to the verb fix.
    NodePattern possiblyIntroMaybe = NodePattern.N.form("может").includeIntoReport()
      .and((node, match) -> {
        PhraseCommaChange change = CommaLicense.forWord(node, CommaLicense.NeedCommas.around).addMissingCommas(PunctuationRules.commaOrOpening, PunctuationRules.commaOrClosing);
        return change == null ? null : match.withCorrector(change.correct());
      });
    // The listed contexts are: xcomp of a modal, of "может" or of a verb other than "давай" (not
    // right after лежать, сидеть, стоять or идти); a subjectless conj of "может"; csubj of a
    // modal; having an aux dependent; advmod by a modal; acl right after its head; a 3rd-person
    // plural "-ут/-ит" form with a dative iobj and no subject.
    return NodePattern.or(
      // finite "-тся" form where an infinitive is expected
      finiteTsa.andOr(NodePattern.N.withHead("xcomp", NodePattern.or(possiblyIntroMaybe, needed, NodePattern.N.pos("VB:.*").andNot(letUs)))
          .andNot(NodePattern.N.directlyAfter(NodePattern.N.lemma("лежать|сидеть|стоять|идти"))),
        NodePattern.N.withHead("conj", possiblyIntroMaybe).noDependents("nsubj.*|csubj.*"),
        NodePattern.N.withHead("csubj", needed),
        NodePattern.N.withDependent("aux(:pass)?"),
        NodePattern.N.withDependent("advmod", needed),
        aclAfterHead,
        NodePattern.N.form(".+[уи]тся").pos(".*:PL:P3").noDependents("nsubj.*|csubj.*").withDependent("iobj", Case.D.posPattern)
      ).and(CommonPatterns.replacementProduces("(.+)тся", "$1ться", "VB:INF:.*"))
        .message(TJSJA_MESSAGE)
        .correct(NodeCorrector.inflect("VB:.*", "VB:INF:.*")),
      // infinitive "-ться" form where a finite verb is expected
      NodePattern.N.pos("VB:INF:.*").form(".*ться")
        .and(NodePattern.or(NodePattern.N.withDependent("nsubj(:pass)?", NodePattern.or(Case.Nom.posPattern, Case.R.posPattern, NodePattern.N.pos("ADV"))).noDependents("cop").noHeadRelation("xcomp"),
          NodePattern.N.withHeadRelation("ccomp|root").withDependent("csubj"),
          NodePattern.N.withDependent("parataxis", IntroductoryConstructions.maybeLikeAdv).noHeadRelation("xcomp"),
          NodePattern.N.withHead("csubj", IntroductoryConstructions.maybeLikeAdv),
          NodePattern.N.form("становиться").withDependent("obl", NodePattern.N.pos("ADV")),
          NodePattern.N.withDependent("mark", NodePattern.N.form("как")).withHeadRelation("parataxis")
        )).noDependents("aux.*")
        .and(CommonPatterns.replacementProduces("(.+)ться", "$1тся", "VB:(Real|Fut):.*"))
        .message(TSJA_MESSAGE)
        .correct(NodeCorrector.regexReplace("(.*)ться", "$1тся"))
    ).includeIntoReport();
  }

  /**
   * The regexes capture the stem up to a vowel, then "н" or "нн", then one to three letters from
   * ranges that skip "н". Example: "связанно" splits as "связа", "нн", "о", so toSingleN gives
   * "связано".
   */
  private static NodePattern nnConfusion() {
    String singleN = "(.*[аеиоуэюяё])н([а-мо-я]{1,3})";
    String doubleN = "(.*[аеиоуэюяё])нн([а-мо-я]{1,3})";
    String toDoubleN = "$1нн$2";
    String toSingleN = "$1н$2";
    // The first branch treats a single-"н" adjective with obl, iobj, flat or nmod dependents (or
    // advmod "выше"/"ниже") as a participle. It requires the double-"н" form to be tagged PT.
    return NodePattern.or(
      // adjective with a single "н" that has dependents, so it is likely a participle
      NodePattern.N.pos("ADJ:.*").noPos("NN.*")
        .form(singleN)
        .andOr(NodePattern.N.withDependent("obl|iobj|flat.*|nmod"),
               NodePattern.N.withDependent("advmod", NodePattern.N.form("выше|ниже")))
        .and(CommonPatterns.replacementProduces(singleN, toDoubleN, "PT:.*"))
        .message("В причастиях используется двойное «н»")
        .correct(NodeCorrector.regexReplace(singleN, toDoubleN)),

      // double "н" where a single one is expected
      NodePattern.N.form(doubleN)
        .andOr(NodePattern.N.pos("PT:.*")
                 .andNot(NodePattern.N.lemma("назвать"))
                 // skip forms starting with a prefix
                 .noForm("(пере|подо?|пред[ио]?|про|разо?|(бе|в|во|из|ни|обе|ра|ро)[зс]|пр[еи]).*")
                 .noDependents("obl.*|iobj|flat.*")
                 .noDependents("advmod", NodePattern.not(NodePattern.N.form("хотя")))
                 .and(CommonPatterns.replacementProduces(doubleN, toSingleN, "ADJ:.*"))
                 .message("В прилагательных используется одинарное «н»"),
               NodePattern.N.pos("ADJ:Short:.*")
                 .withDependent("nsubj(:pass)?")
                 .withHeadRelation("root|advcl|acl.*|ccomp")
                 .and(CommonPatterns.replacementProduces(doubleN, toSingleN, "PT_Short:.*"))
                 .message(SHORT_PT_SINGLE_N)
        )
        .correct(NodeCorrector.regexReplace(doubleN, toSingleN))
    );
  }

  /**
   * Matches a numeral whose nummod:gov head is either one of the listed adult animal nouns or a
   * feminine genitive plural noun; the feminine head is marked "FemHead". "пятеро", "шестеро" and
   * "семеро" become cardinals by replacing "еро" with "ь", e.g. "шестеро" to "шесть".
   */
  private static NodePattern collectiveNumeralSelection() {
    return
      NodePattern.N.withHead("nummod:gov",
                 NodePattern.or(NodePattern.N.form("волков|медведей|котов|кабанов")
                      .message("Собирательные числительные не употребляются с названиями взрослых особей животных"),
                    NodePattern.N.pos("NN:.*:Fem:PL:R").markAs("FemHead")
                      .message(COLLECTIVE_NUMERAL_MESSAGE)
                 ))
      .andOr(
        NodePattern.N.form("пятеро|шестеро|семеро").correct(NodeCorrector.regexReplace("(.*)еро", "$1ь")),
        NodePattern.N.form("двое|трое|четверо")
          .includeIntoReport()
          .and((num, match) -> {
            // The mark exists only when the feminine alternative of the head pattern matched, so
            // this separates the two messages' cases.
            boolean fem = match.findMarkedNode("FemHead") != null;
            Node noun = num.head();
            // "трое" and "четверо" map to one cardinal each. "двое" becomes "две" for a feminine
            // head and "два" otherwise.
            String newNum = num.hasForm("трое") ? "три" : num.hasForm("четверо") ? "четыре" : fem ? "две" : "два";
            NodeCorrector changeNum = NodeCorrector.replace(num, newNum);
            // A feminine head goes to nominative plural. Otherwise the genitive plural becomes
            // genitive singular, keeping the first two tag fields, so "трое котов" becomes "три
            // кота".
            NodeCorrector changeHead = fem? NodeCorrector.inflect(noun, "NN.*", "NN:.*:Fem:PL:Nom") :
              NodeCorrector.inflect(noun, "NN:(.*):(.*):PL:R", "NN:$1:$2:Sin:R");
            // Joins the noun and numeral edits into one corrector, so both words change together.
            return match.withCorrector(changeHead.join(changeNum));
          })
      );
  }

  /**
   * Returns the two priority rules. Only the particle-separation rule enables honorCrazyParses.
   */
  static List<Rule> priorityRules() {
    return List.of(
      new Rule.PatternRule("Grammar.TSA_CONFUSION", "Выбор -тся/-ться",
                  "Ошибки в правописании глаголов, оканчивающихся на -тся/-ться.", "http://tsya.ru",
                  GrammarRules::tsaConfusion,
                  new Example("Я и не собирался <b>женится</b>!", TJSJA_MESSAGE, "Я и не собирался <b>жениться</b>!")),


      new Rule.PatternRule("Grammar.PARTICLE_SEPARATION", "Слитное, раздельное или дефисное написание слов",
                  "Проверяются частые ошибки в неправильном присоединении приставок, предлогов и частиц.",
                  "http://www.gramota.ru/class/coach/tbgramota/45_122", ParticleSeparation::pattern,
                  new Example("Здесь есть <b>кто нибудь</b>?",
                              "Частица «нибудь» в неопределённых местоимениях пишется через дефис", "Здесь есть <b>кто-нибудь</b>?")
      ).honorCrazyParses()
    );
  }

  /**
   * Returns the nine regular rules. Each Example pairs an input, its expected message and one or
   * more corrected texts; they reuse the message constants where the pattern does.
   */
  static List<Rule> rules() {
    return List.of(
      new Rule.PatternRule("Grammar.NN_CONFUSION", "Правописание -н-/-нн-",
                  "Ошибки в правописании -н-/-нн- в прилагательных и причастиях.",
                  "https://obrazovaka.ru/russkiy-yazyk/n-i-nn-v-prilagatelnyh-i-prichastiyah", GrammarRules::nnConfusion,
                  new Example("Это изменение в расписании <b>связанно</b> с небывалым спросом на билеты", SHORT_PT_SINGLE_N, "Это изменение в расписании <b>связано</b> с небывалым спросом на билеты")),

      new Rule.PatternRule("Grammar.COLLECTIVE_NUMERAL_SELECTION", "Ограничения собирательных числительных",
                  "Собирательные числительные (двое, трое и т.п.) не употребляются с существительными женского рода или с некоторыми названиями животных.",
                  "http://www.hi-edu.ru/e-books/xbook107/01/part-085.htm", GrammarRules::collectiveNumeralSelection,
                  new Example("К нам пришли <b>шестеро</b> наших лучших подруг", COLLECTIVE_NUMERAL_MESSAGE, "К нам пришли <b>шесть</b> наших лучших подруг")),

      new Rule.PatternRule("Grammar.PREPOSITION_FORM_CHOICE", "Выбор формы предлогов («о»/«об»/«обо», «к»/«ко» и т.п.)",
                  "Проверка формы предлогов с беглыми гласными в зависимости от последующих слов.",
                  "http://new.gramota.ru/spravka/letters/69-ko-dnu", PrepositionForm::pattern,
                  new Example("споткнулся <b>о </b>острый камень", "Перед гласными звуками используйте форму «об»", "споткнулся <b>об</b> острый камень")
      ).honorCrazyParses(),

      new Rule.PatternRule("Grammar.AGREEMENT", "Согласование и управление",
                  """
                          Ошибки выбора рода, числа, падежа и лица разных частей речи.
                          <p>
                          Согласование — связь, при которой зависимые слова принимают грамматические формы главного слова.
                          Например, прилагательные согласуются с существительными по роду, числу и падежу, а подлежащее со сказуемым — по роду, числу и лицу.
                          <p>
                          Управление — связь, при которой зависимое слово употребляется в падеже, определяемом главным словом.
                          """,
                  "https://russkiiyazyk.ru/sintaksis/vidyi-slovosochetaniy.html",
                  () -> AgreementSet.checksMakeSense.and((main, match) -> {
                    // AgreementSet.create may return null, and then the lambda returns null
                    // instead of a checked match. This runs only for nodes that first pass
                    // checksMakeSense.
                    AgreementSet set = AgreementSet.create(main);
                    return set == null ? null : set.check(match);
                  }),
                  new Example("Солнце <b>вышла</b> из-за туч", "Нарушено согласование?", "Солнце <b>вышло</b> из-за туч"),
                  new Example("Она самая популярная <i>в</i> <b>Америки</b>.", "«в» требует предложного падежа",
                              "Она самая популярная <i>в</i> <b>Америке</b>.")
      ).honorCrazyParses(),

      new Rule.PatternRule("Grammar.MISSING_CLAUSE_CONJUNCTION", "Глаголы без союза",
                  "Однородные глаголы, между которыми, вероятно, забыт союз или запятая.",
                  "https://ru.wikipedia.org/wiki/Однородные_члены_предложения",
                  GrammarRules::missingClauseConjunction,
                  new Example("Она <b>спит видит</b> сон.", MISSING_CLAUSE_CONJ_MESSAGE, "Она <b>спит, видит</b> сон.",
                              "Она <b>спит и видит</b> сон.")
      ),


      new Rule.PatternRule("Grammar.COMPLEX_PREPOSITIONS", "Сложные предлоги",
                  "Правописание предлогов, состоящих из нескольких слов.",
                  "https://protext.by/blog/velikij-i-moguchij/trudnyie-predlogi/", ComplexPrepositions::pattern,
                  new Example("Они <b>втечении</b> двух недель посмотрят.", "Если имеется в виду «как долго», пишется «в течение»",
                              "Они <b>в течение</b> двух недель посмотрят."),
                  new Example("<b>В продолжение</b> книги стало ещё интереснее.", "Если имеется в виду «в чём», пишется «в продолжении»",
                              "<b>В продолжении</b> книги стало ещё интереснее.")
      ),

      new Rule.PatternRule("Grammar.NE_NI", "Выбор «не» или «ни»",
                  "Частица «не» употребляется для отрицания, а частица «ни» – для усиления.",
                  "https://therules.ru/vowels-13/", Negation::neNi,
                  new Example("Любим мы Лермонтова <b>ни</b> за это стихотворение", "Для отрицания без усиления используйте частицу «не»",
                              "Любим мы Лермонтова <b>не</b> за это стихотворение")
      ),

      new Rule.PatternRule("Grammar.NE_SEPARATION", "Слитное или раздельное написание «не»",
                  "С глаголами частица «не» обычно пишется отдельно. С остальными частями речи — отдельно, если выражается отрицание, и слитно для выражения утверждения.",
                  "http://new.gramota.ru/biblio/readingroom/rules/138-def-19-24", Negation::neSeparation,
                  new Example("Если вдруг <b>не удобно</b>, то двигайте", "«Не» без противопоставления или усиления обычно пишется слитно", "Если вдруг <b>неудобно</b>, то двигайте")
      ).honorCrazyParses(),

      new Rule.PatternRule("Grammar.WORD_REPETITION", "Повторение слова",
                  "Два одинаковых слова подряд скорее всего являются ошибкой.",
                  null,
                  () -> CommonPatterns.repeatedWord((n1, n2) -> true)
                    .andNot(CommonPatterns.capitalizedMiddle)
                    .andNot(NodePattern.N.directlyAfter(CommonPatterns.capitalizedMiddle))
                    .andNot(NodePattern.N.noSpaceAfter().directlyBefore(NodePattern.N.form("-")))
                    .message("Случайное повторение «$_»?"),
                  new Example("Повторённое <b>слово слово</b> является ошибкой", "Случайное повторение «слово»?", "Повторённое <b>слово</b> является ошибкой")
      )
    );

  }

}
