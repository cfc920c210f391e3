package com.intellij.grazie.speller.dictionary

/** A word list with each word's frequency class (0 when unknown), read on first use. */
class WordList(load: () -> Map<String, Int>) {
  val words: Map<String, Int> by lazy(load)
}
