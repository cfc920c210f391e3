package com.intellij.grazie.speller.dictionary.transformation

import java.util.Locale

interface WordTransformation {
  fun apply(word: String): String

  /** Gives [word], a transformed dictionary word, the shape of [source], the word it was found for. */
  fun restore(source: String, word: String): String

  data class LowerCase(private val locale: Locale) : WordTransformation {
    override fun apply(word: String) = word.lowercase(locale)

    override fun restore(source: String, word: String) = when {
      source.length > 1 && source == source.uppercase(locale) -> word.uppercase(locale)
      source.firstOrNull()?.isUpperCase() == true -> word.replaceFirstChar { it.titlecase(locale) }
      else -> word
    }
  }
}
