/*
 * Spell-checks words part by part through another Speller, cutting each word with the configured
 * splitter. A word counts as misspelled only when some part fails and, if it has several parts,
 * the whole word fails too. Suggestions come from the whole word, from joined per-part
 * suggestions, or from whichever of the two scores best.
 */
package com.intellij.grazie.speller

import com.intellij.grazie.speller.suggestion.filter.SuggestionFilter
import com.intellij.grazie.speller.utils.spitter.CamelCaseSplitter
import com.intellij.grazie.speller.utils.spitter.Splitter

class GrazieSplittingSpeller(
  private val speller: Speller,
  private val config: UserConfig = UserConfig(),
) : Speller {
  data class UserConfig(
    val splitter: Splitter = CamelCaseSplitter(),
    val forceSplittingSize: Int = 3,
    val filter: SuggestionFilter = SuggestionFilter.None,
  )

  override fun isMisspelled(word: String): Boolean {
    var isMisspelled = false
    var totalWords = 0

    /**
     * The break comes after the count, so a failing part with more parts after it still makes the
     * count exceed one.
     */
    for (split in config.splitter.split(word)) {
      totalWords++
      if (isMisspelled) break

      isMisspelled = speller.isMisspelled(split)
    }

    /**
     * A multi-part word with a failing part is checked whole, so a compound the wrapped speller
     * knows still passes.
     */
    if (isMisspelled && totalWords != 1) {
      isMisspelled = speller.isMisspelled(word)
    }

    return isMisspelled
  }

  override fun isAlien(word: String): Boolean = speller.isAlien(word)

  override fun suggestAndRank(word: String): Map<String, Double> {
    if (!isMisspelled(word)) return emptyMap()

    val splits = config.splitter.split(word).toList()
    return when {
      // With the default of 3, two-part words compare both sources and single parts use whole-word
      // suggestions only.
      splits.size >= config.forceSplittingSize -> suggestAndScoreForSplitWords(splits)
      splits.size == 1 -> config.filter.filter(speller.suggestAndRank(word))
      else -> {
        val forWord = config.filter.filter(speller.suggestAndRank(word))
        val forSplits = suggestAndScoreForSplitWords(splits)

        // An empty map scores 0.0, and a tie keeps the whole-word suggestions.
        val bestForSplits = forSplits.entries.maxByOrNull { it.value }?.value ?: 0.0
        val bestForWord = forWord.entries.maxByOrNull { it.value }?.value ?: 0.0

        if (bestForSplits > bestForWord) forSplits else forWord
      }
    }
  }

  private fun suggestAndScoreForSplitWords(words: Collection<String>): Map<String, Double> {
    var totalMisspelled = 0
    val res = ArrayList<Array<Pair<String, Double>>>()
    for (word in words) {
      if (speller.isMisspelled(word)) {
        totalMisspelled++
        res.add(config.filter.filter(speller.suggestAndRank(word)).map { it.toPair() }.toTypedArray())
      } else {
        // A correct part keeps itself at score 0.0, so it adds nothing to the sum.
        res.add(arrayOf(word to 0.0))
      }
    }

    // Build combined candidates, one for each combination of the parts' suggestions
    val size = res.fold(1) { acc, value -> acc * value.size }
    val all = Array(size) { StringBuilder() to 0.0 }
    val counter = IntArray(res.size)

    // The counters turn like an odometer, the first part fastest, e.g. counts 2 and 3 give index
    // pairs (0,0),(1,0),(0,1),(1,1),(0,2),(1,2); an empty list yields no candidates.
    for (k in all.indices) {
      var next = true
      for (j in res.indices) {
        val cur = all[k]
        val add = res[j][counter[j]]

        cur.first.append(add.first)
        all[k] = cur.first to cur.second + add.second

        // A part moves on only when every part before it has wrapped round.
        if (next) {
          counter[j]++
          if (counter[j] >= res[j].size) counter[j] = 0
          next = counter[j] == 0
        }
      }
    }

    // Scores are averaged over misspelled parts, e.g. "fo" suggesting "foo" at 0.8 plus correct
    // "bar" gives "foobar" at 0.8.
    return all.associate { it.first.toString() to it.second / totalMisspelled }
  }
}
