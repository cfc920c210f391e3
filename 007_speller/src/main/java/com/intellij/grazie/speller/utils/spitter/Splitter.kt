package com.intellij.grazie.speller.utils.spitter

/** Splits a word into parts that join back to it. */
fun interface Splitter {
  fun split(word: String): List<String>
}
