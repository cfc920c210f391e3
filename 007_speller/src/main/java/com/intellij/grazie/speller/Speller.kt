package com.intellij.grazie.speller

import com.intellij.grazie.speller.utils.toLinkedSet

/**
 * suggest orders keys by suggestAndRank score; the stable sort keeps equal scores in the map's
 * iteration order.
 */
interface Speller {
  fun isMisspelled(word: String): Boolean

  fun isAlien(word: String): Boolean

  /**
   * @param word word to search suggestions for
   *
   * @return map of possible suggestions to score
   */
  fun suggestAndRank(word: String): Map<String, Double>

  /**
   * @param word word to search suggestions for
   *
   * @return set of possible suggestions sorted by descending score
   */
  fun suggest(word: String): LinkedHashSet<String> =
    suggestAndRank(word)
      .entries
      .sortedByDescending { it.value }
        .map { it.key }.toLinkedSet()
}
