/*
 * Decides whether a word is a spelling error and, if so, produces scored replacement suggestions.
 * A word counts as misspelled only when it meets the minimum length and none of the suggested,
 * ignored or excluded dictionaries holds it. Suggestions come first from the replacing rules.
 * Otherwise candidates are drawn from the suggested dictionary at growing edit distances, scored
 * by the ranker and trimmed by the filter. UserConfig supplies all dictionaries and models, with
 * English defaults.
 */
package com.intellij.grazie.speller

import com.intellij.grazie.speller.dictionary.Dictionary
import com.intellij.grazie.speller.dictionary.transformation.TransformedDictionary
import com.intellij.grazie.speller.dictionary.transformation.WordTransformation
import com.intellij.grazie.speller.language.English
import com.intellij.grazie.speller.rule.Rule
import com.intellij.grazie.speller.suggestion.filter.SuggestionFilter
import com.intellij.grazie.speller.suggestion.ranker.SuggestionRanker
import com.intellij.grazie.speller.utils.DictionaryResources
import com.intellij.grazie.speller.utils.spitter.CamelCaseSplitter
import com.intellij.grazie.speller.utils.spitter.Splitter

import java.util.Locale

class GrazieSpeller(private val config: UserConfig = UserConfig()) : Speller {
  override fun isMisspelled(word: String): Boolean {
    // With the default minSize of 4, a three-letter word such as "teh" is never reported.
    if (word.length < config.minSize) return false
    return word !in config.dictionaries.suggested && word !in config.dictionaries.ignored && word !in config.dictionaries.excluded
  }

  override fun isAlien(word: String): Boolean = config.dictionaries.suggested.isAlien(word) && config.dictionaries.ignored.isAlien(word) && config.dictionaries.excluded.isAlien(word)

  override fun suggestAndRank(word: String): Map<String, Double> {
    if (!isMisspelled(word)) return emptyMap()
    // Rule matches win outright: each gets score 1.0 and bypasses the ranker and filter.
    val rulesSuggestion = config.model.rules
      .takeIf { word in it }
      ?.suggest(word)
      ?.associateWith { 1.0 }
    if (rulesSuggestion != null) return rulesSuggestion

    // Use the first distance that yields any candidates
    val candidates = config.distances
      .firstNotNullOfOrNull { maxDistance ->
        config.dictionaries.suggested.suggest(word, maxDistance)
          .takeIf { it.isNotEmpty() }
      } ?: emptySet()
    val fitness = config.model.ranker.score(word, candidates)

    return config.model.filter.filter(fitness)
  }

  data class UserConfig(
    val minSize: Int = 4,
    val distances: Set<Int> = setOf(3, 4, 5, 6),
    val dictionaries: Dictionaries = Dictionaries(),
    val model: Model = Model()
  ) {
    data class Model(
      val rules: Rule = English.Rules.replacing,
      val filter: SuggestionFilter = English.Filter.speller,
      val ranker: SuggestionRanker = English.Ranker.speller,
    )

    /**
     * The ignored and suggested dictionaries use the splitter, but excluded does not.
     */
    data class Dictionaries(
      val transformation: WordTransformation = WordTransformation.LowerCase(Locale.ENGLISH),
      val splitter: Splitter? = CamelCaseSplitter(),
      val excluded: Dictionary = DictionaryResources.getTransformingDictionary(English.Lists.excluded, transformation),
      val ignored: Dictionary = DictionaryResources.getTransformingDictionary(English.Lists.ignored, transformation, splitter),
      val suggested: Dictionary = Dictionary.Aggregated(
        TransformedDictionary(English.Lists.suggested, transformation),
        DictionaryResources.getSplitsDictionary(English.Lists.suggested, transformation, splitter)
      ),
    )
  }
}
