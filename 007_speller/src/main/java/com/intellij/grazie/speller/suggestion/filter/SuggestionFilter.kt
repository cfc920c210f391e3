package com.intellij.grazie.speller.suggestion.filter

fun interface SuggestionFilter {
  fun filter(suggestions: Map<String, Double>): Map<String, Double>

  object None : SuggestionFilter {
    override fun filter(suggestions: Map<String, Double>) = suggestions
  }
}
