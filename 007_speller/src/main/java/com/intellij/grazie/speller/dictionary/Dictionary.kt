package com.intellij.grazie.speller.dictionary

interface Dictionary {
  operator fun contains(word: String): Boolean

  /** True when the word cannot belong to this dictionary's language. */
  fun isAlien(word: String): Boolean

  /** The dictionary's words within [maxDistance] edits of [word]. */
  fun suggest(word: String, maxDistance: Int): Set<String>

  class Aggregated(private vararg val dictionaries: Dictionary) : Dictionary {
    override fun contains(word: String) = dictionaries.any { word in it }

    override fun isAlien(word: String) = dictionaries.all { it.isAlien(word) }

    override fun suggest(word: String, maxDistance: Int) = dictionaries.flatMapTo(LinkedHashSet()) { it.suggest(word, maxDistance) }
  }
}
