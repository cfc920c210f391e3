package ai.grazie.rules.ru;

import ai.grazie.rules.tree.NodePattern;

import static ai.grazie.rules.tree.NodePattern.N;

/** Word classes and phrases of Russian in LanguageTool's tags and UD relations. */
class RussianTreePatterns {
  static final NodePattern finiteVerb = N.pos("VB:(Real|Past|Fut|IMP):.*");
  static final NodePattern infinitive = N.pos("VB:INF:.*");
  /** A symbol inside a word, with no space on either side ("+" in "спит+видит"). */
  static final NodePattern wordInternalPunctuation = N.form("[^\\p{L}\\p{N}]+").noSpaceBefore().noSpaceAfter();
  /** A clause opened by a question or relative word before its head ("что делать", "где живёт"). */
  static final NodePattern whPhrase = N.withDependent(".*", N.lemma("кто|что|какой|который|чей|где|куда|откуда|когда|как|почему|зачем|сколько").beforeHead());
}
