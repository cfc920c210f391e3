package ai.grazie.rules.ru;

import ai.grazie.rules.tree.NodePattern;

class IntroductoryConstructions {
  /** Introductory words of likelihood that stand like an adverb of the clause, as «может» («может, придёт»). */
  static final NodePattern maybeLikeAdv = NodePattern.N.form("может|наверное|наверно|возможно|вероятно|пожалуй|видимо|кажется|очевидно|конечно|разумеется");
}
