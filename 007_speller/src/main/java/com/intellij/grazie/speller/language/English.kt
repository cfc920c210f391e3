package com.intellij.grazie.speller.language

import com.intellij.grazie.speller.dictionary.WordList
import com.intellij.grazie.speller.dictionary.transformation.WordTransformation
import com.intellij.grazie.speller.rule.Rule
import com.intellij.grazie.speller.suggestion.filter.SuggestionFilter
import com.intellij.grazie.speller.suggestion.ranker.SuggestionRanker
import com.intellij.grazie.speller.utils.editDistance
import morfologik.fsa.FSA
import java.util.Locale

object English {
  private val lowerCase = WordTransformation.LowerCase(Locale.ENGLISH)

  private fun resource(name: String) =
    English::class.java.getResource("/speller/en/$name.txt")!!.readText().lines().filter { it.isNotBlank() }

  object Lists {
    /** LanguageTool's US English speller dictionary: each entry is "word+F", F the frequency class A (rare) to Z. */
    val suggested = WordList {
      English::class.java.getResourceAsStream("/org/languagetool/resource/en/hunspell/en_US.dict")!!.use(FSA::read).associate {
        val entry = String(it.array(), it.position(), it.remaining(), Charsets.UTF_8)
        entry.substringBeforeLast('+') to entry.last() - 'A'
      }
    }
    val excluded = WordList { resource("excluded").associateWith { 0 } }
    val ignored = WordList { resource("ignored").associateWith { 0 } }
  }

  object Rules {
    /** Known misspellings, each with its replacements. */
    val replacing: Rule = object : Rule {
      private val table by lazy { resource("replacing").associate { it.substringBefore('=') to it.substringAfter('=').split(',') } }

      override fun contains(word: String) = lowerCase.apply(word) in table

      override fun suggest(word: String) = table[lowerCase.apply(word)].orEmpty().map { lowerCase.restore(word, it) }
    }
  }

  object Filter {
    val speller = SuggestionFilter { suggestions ->
      suggestions.entries.sortedByDescending { it.value }.take(5).associate { it.toPair() }
    }
  }

  object Ranker {
    /** Fewer edits score higher; among equal edits, the more frequent word wins. */
    val speller = SuggestionRanker { word, candidates ->
      val words = Lists.suggested.words
      candidates.associateWith {
        val frequency = words[it] ?: words[lowerCase.apply(it)] ?: 0
        2.0 / (2 + editDistance(lowerCase.apply(word), lowerCase.apply(it))) * (0.6 + 0.4 * frequency / 25)
      }
    }
  }
}
