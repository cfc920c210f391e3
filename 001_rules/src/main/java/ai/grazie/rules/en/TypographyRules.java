/*
 * Builds the English typography rules and returns them as one list, with the hyphen and dash rules
 * from HyphenVsDash appended at the end. Each pattern rule gets a supplier of a NodePattern that
 * matches tokens of a dependency parse, narrows the matches with chained andNot exclusions, and
 * attaches a corrector and a message. The two private builders are smartApostrophe and
 * numberFormatting. The number rule reads a per-tree parameter when it matches, so the separator
 * it suggests depends on the document's settings.
 */
package ai.grazie.rules.en;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.Example;
import ai.grazie.rules.Rule;
import ai.grazie.rules.RuleClient;
import ai.grazie.rules.common.AsciiApproximations;
import ai.grazie.rules.common.CommonPatterns;
import ai.grazie.rules.common.FormattingIssues;
import ai.grazie.rules.common.TreeMigration;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Map;

import one.util.streamex.StreamEx;

class TypographyRules {
  /**
   * These message strings are used both by the patterns and by the rule examples, so each
   * example's expected message is the same text the pattern reports.
   */
  private static final String USE_SMART_APOSTROPHE = "Use a smart apostrophe";
  private static final String NBSP_IBAN = "For better readability, split the IBAN by non-breaking spaces after every fourth character";
  private static final String NUMBER_GROUPING = "Consider dividing the number into groups of three digits for better readability";
  private static final String NBSP_NUMBER_UNIT = "There should be a space between the number and the unit of measurement";

  /**
   * The list holds the apostrophe, ASCII approximation, IBAN, number grouping, number-unit and
   * quote punctuation rules in that order, followed by whatever HyphenVsDash.typographyRules()
   * returns.
   */
  static List<Rule> rules() {
    return StreamEx.of(
        new Rule.PatternRule("Typography.SMART_APOSTROPHE",
            "Use curly apostrophes",
            "Curly or “smart” apostrophes are preferred over their straight-shaped counterparts in professional publishing and print materials.",
            "https://en.wikipedia.org/wiki/Apostrophe#Unicode",
            TypographyRules::smartApostrophe,
            new Example("<b>It's</b> here.", USE_SMART_APOSTROPHE, "<b>It’s</b> here.")) {
          @Override
          public boolean isEnabledByDefault(RuleClient client) {
            // The apostrophe rule is on by default only when the client can apply auto-fixes and
            // also asks for curly punctuation by default; in every other case it stays off until
            // enabled.
            return client.supportsAutoFixes() && client.suggestCurlyPunctuationByDefault();
          }
        },
        new AsciiApproximations(Language.ENGLISH, "Replace typographic approximations with Unicode characters",
            "Some Unicode characters are hard to enter on most keyboards,\n" +
                "and people often enter sequences of plain characters instead.\n",
            "https://en.wikipedia.org/wiki/Typographic_approximation",
            "Would you like to insert '%s'?"),
        new Rule.PatternRule("Typography.IBAN_FORMATTING",
            "Group the characters in IBAN",
            "IBANs are traditionally expressed in groups of four characters separated by spaces.",
            "https://en.wikipedia.org/wiki/International_Bank_Account_Number",
            () -> FormattingIssues.ibanFormatting(NBSP_IBAN),
            new Example("IBAN <b>DE89123447624758123400</b>",
                NBSP_IBAN,
                "IBAN <b>DE89\u00a01234\u00a04762\u00a04758\u00a01234\u00a000</b>")),
        new Rule.PatternRule("Typography.NUMBER_FORMATTING",
            "Format large numbers",
            "To improve readability, use a delimiter to break down large numbers into groups of three digits.",
            null,
            TypographyRules::numberFormatting,
            new Example(
                "We have <b>10000</b> people (use comma)",
                List.of(NUMBER_GROUPING),
                List.of("We have <b>10,000</b> people (use comma)"),
                Map.of(EnglishParameters.NUMBER_FORMATTING, "comma")),
            new Example(
                "We have <b>10000</b> people (use narrow non-breaking space)",
                List.of(NUMBER_GROUPING),
                List.of("We have <b>10\u202f000</b> people (use narrow non-breaking space)"),
                Map.of(EnglishParameters.NUMBER_FORMATTING, "narrowNbsp"))),
        new Rule.PatternRule("Typography.NUMBERS_WITH_UNITS",
            "Add a space between number and unit of measurement",
            "Generally, there should be a space between the number and the unit of measurement.",
            "https://ukma.org.uk/style-guide/",
            () -> TreeMigration.revise("try to delete 'tree-en' andNots",
                FormattingIssues.spacesAfterNumbers(
                    List.of("((da|[QRYZEPTGMkhdcm\u03BCnf])?(s|m|g|A|K|mol|cd|rad|sr|Hz|N|Pa|J|W|V|F|Ω|S|Wb|T|lm|lx|Bq|Sv|kat|L|l|M)|MMBtu|lux|rad|grad|pt|mp[gh]|[ndkmgt](b|hz)|ms|px|[kdcm]m|[kmhc]g|[md]l|b?hp|cc|lb|ft|hr|min|sec|[symw]|[rf]p[smhdy])"),
                    NBSP_NUMBER_UNIT,
                    false)
                    .noFormCaseSensitive("(\\d\\d)?\\d0s|35S|\\d+cc")
                    .andNot(NodePattern.N.label("PRODUCT|LOCATION").andNot(NodePattern.N.formCaseSensitive(
                        "\\d+N").label("PRODUCT")))
                    .andNot(NodePattern.N.form("\\d+s").withDependent("det"))
                    .andNot(NodePattern.N.directlyBefore(
                        NodePattern.N.formCaseSensitive("K")
                            .andOr(
                                NodePattern.N.withHeadRelation("nummod"),
                                NodePattern.N.beforeHead())))
                    .andNot(NodePattern.N.directlyAfter(NodePattern.N.form("[£$]"))
                        .directlyBefore(NodePattern.N.formCaseSensitive("[Km]")))
                    .andNot(NodePattern.N.formCaseSensitive("\\d.+[Km]").withHeadRelation("nummod"))
                    .andNot(NodePattern.N.formCaseSensitive("\\d+S")
                        .andOr(
                            NodePattern.N.withHead("nmod", NodePattern.N.lemma("coefficient")),
                            NodePattern.N.before(NodePattern.N.lemma("ribosome"))))
                    .andNot(NodePattern.N.inFormSequence(1, "Robo", "3", "T"))
                    .andNot(NodePattern.N.withHeadRelation("nummod|compound").directlyBefore(
                        NodePattern.N.formCaseSensitive("M").withHeadRelation("compound|nummod")))
                    .andNot(NodePattern.N.formCaseSensitive("\\d+(\\.\\d+)?MM?").directlyAfter(NodePattern.N.form("[$£€¥₽]")))
                    .andNot(NodePattern.N.form("\\d+(\\.\\d+)?").directlyAfter(NodePattern.N.form("[$£€¥₽]")).directlyBefore(NodePattern.N.formCaseSensitive("MM?")))
                    .andNot(NodePattern.N.formCaseSensitive("\\d\\d?PM"))
                    .andNot(NodePattern.or(
                        NodePattern.N.withHead(Semantics.addressWord),
                        CommonPatterns.possiblySkipDown("appos", Semantics.addressWord)))),
            new Example("""
                In this experiment, <b>2mg</b> of the extract was dissolved in water.""", NBSP_NUMBER_UNIT, """
                In this experiment, <b>2\u00a0mg</b> of the extract was dissolved in water.""")
        ),
        new Rule.PatternRule("Typography.VARIANT_QUOTE_PUNCTUATION",
            "Check period and comma placement relative to closing quotation marks",
            "In American English, periods and commas precede closing quotation marks,\n" +
            "while British English only places punctuation inside quotes when it is part of the quoted material.\n",
            "https://www.transcendwithwords.com/post/separated-by-a-common-language-british-vs-american-english-quotations",
            VariantDifferences::variantQuotePunctuation,
            new Example("“<b>Hello”,</b> said the American student.", List.of("A comma should be placed inside quotation marks in American English"), List.of("“<b>Hello,”</b> said the American student."), Map.of(EnglishParameters.VARIANT, "US")),
            new Example("‘<b>Hello,’</b> said the British student.", List.of("A comma should be placed outside quotation marks in British English"), List.of("‘<b>Hello’,</b> said the British student."), Map.of(EnglishParameters.VARIANT, "GB"))
        )).append(HyphenVsDash.typographyRules()).toList();
  }

  /**
   * The report covers the apostrophe token and, when present, the word written directly before it
   * with no space, so "It's" is flagged as a whole. The corrector pattern "(.*)'(.*)" is greedy,
   * so it replaces only the last straight apostrophe in each node; for example "'s" becomes "’s".
   * Every match has auto-fix turned on.
   */
  private static NodePattern smartApostrophe() {
    // There are four alternatives. The first is an apostrophe-initial clitic attached to the
    // previous word as a copula or auxiliary, such as "'s" in "it's". The second is a possessive
    // "'s" or a bare "'" used as a case marker whose head is not itself a copula or auxiliary. The
    // third is "'s" directly after "let". The fourth is the forms "o'clock" and "n't".
    return NodePattern.or(
        NodePattern.N.form("'.+").noSpaceBefore().withHeadRelation("cop|aux|aux:pass"),
        NodePattern.N.form("'s?").noSpaceBefore().withHead("case", NodePattern.N.noHeadRelation("cop|aux|aux:pass")),
        NodePattern.N.inFormSequence(1, "let", "'s").noSpaceBefore(),
        NodePattern.N.form("o'clock|n't")
    ).includeIntoReport().andOptionally(
        NodePattern.N.noSpaceBefore().directlyAfter(NodePattern.N.includeIntoReport())
    ).correct(
        NodeCorrector.regexReplace("(.*)'(.*)", "$1’$2").batchCapable("UseSmartApostrophe")
    ).message(USE_SMART_APOSTROPHE).and(
        (node, match) -> match.enableAutoFix()
    );
  }


  private static NodePattern numberFormatting() {
    // The number must start with a nonzero digit and have at least four more digits. So 10000 is
    // flagged, while 9999 and zero-padded codes such as 01234 are not.
    NodePattern number = NodePattern.N.form("[1-9]\\d{4,}");
    // Numbers in address-like positions are treated as identifiers rather than quantities. This
    // covers tokens attached by list, fixed, unknown or temporal-oblique relations, and
    // appositions, possibly reached through intermediate nodes, that are labelled as places or
    // miscellaneous entities.
    NodePattern possiblyAddress = NodePattern.or(
        NodePattern.N.withHeadRelation("list|fixed|<unk>|obl:tmod"),
        CommonPatterns.possiblySkipDown("appos", NodePattern.N.label("GEO_POLITICAL_ENTITY|LOCATION|MISC")));

    NodePattern documentName = NodePattern.N.form("no|number|data|sample|passport|document|certificate|registration");
    // A number counts as a likely document number if it sits in a phrase with one of these words,
    // for example "passport 12345678", or if the sentence root has one of these words as its
    // subject.
    NodePattern possiblyDocumentNumber = NodePattern.or(
        NodePattern.N.inPhrase(documentName),
        NodePattern.ROOT.withDependent("nsubj", documentName));

    // Each andNot removes a context where grouping would damage an identifier. The exclusions
    // cover a number under or above an address-like node, an apposition or parataxis of a proper
    // noun or untagged token, and a nummod or nmod that follows its head without a case marker.
    // They also cover an apposition that immediately follows its head.
    return number.andNot(NodePattern.or(NodePattern.N.withHead(possiblyAddress), CommonPatterns.possiblySkipDown(".*", possiblyAddress)))
        .andNot(CommonPatterns.skipConjUp(
          NodePattern.N.withHead("appos|parataxis",
            NodePattern.or(NodePattern.N.pos("NNP"), NodePattern.N.noPos(), NodePattern.N.withHeadRelation("parataxis")))))
        .andNot(NodePattern.N.withHeadRelation("nummod|nmod").noDependents("case").afterHead())
        .andNot(NodePattern.N.withHeadRelation("appos").directlyAfterHead())

        // exclude numbers joined to a neighbour by a hyphen without spaces
        .andNot(NodePattern.N.directlyBefore(CommonPatterns.noSpaceHyphen))
        .andNot(NodePattern.N.directlyAfter(CommonPatterns.noSpaceHyphen))
        .andNot(possiblyDocumentNumber)

        .and((node, match) -> {
          // The value "narrowNbsp" selects U+202F, the narrow non-breaking space, as the
          // separator. Any other value falls back to a comma.
          String formattingParameter = EnglishParameters.NUMBER_FORMATTING.getValue(node.tree());

          // The pattern "#,###" inserts a separator every three digits, counting from the right.
          // For example, 1234567 becomes "1,234,567", or "1 234 567" with narrow spaces.
          DecimalFormat df = new DecimalFormat("#,###");
          // Only the grouping separator is overridden. The decimal separator never appears because
          // the matched form is always an integer.
          DecimalFormatSymbols symbols = new DecimalFormatSymbols();
          symbols.setGroupingSeparator((formattingParameter.equals("narrowNbsp") ? '\u202F' : ','));
          df.setDecimalFormatSymbols(symbols);

          // BigInteger lets numbers of any length be formatted without overflow. The form is
          // certain to be all digits because of the regex at the top of the method. For example,
          // "10000" is formatted as "10,000".
          BigInteger numberParsed = new BigInteger(node.form());
          String formatted = df.format(numberParsed);

          // The suggestion replaces the whole token with the grouped text, and the node's position
          // stays the same.
          return match.withCorrector(NodeCorrector.replace(node, formatted));
        })
        .message(NUMBER_GROUPING);
  }
}
