package com.intellij.grazie.speller.suggestion.ranker

/** Scores candidates in [0, 1]: higher is better, 1.0 is certain. */
fun interface SuggestionRanker {
  fun score(word: String, candidates: Set<String>): Map<String, Double>
}
