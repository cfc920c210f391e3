package com.intellij.grazie.speller.rule

interface Rule {
  operator fun contains(word: String): Boolean

  fun suggest(word: String): List<String>
}
