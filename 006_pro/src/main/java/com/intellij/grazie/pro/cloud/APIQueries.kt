package com.intellij.grazie.pro.cloud

import ai.grazie.nlp.langs.Language

object APIQueries {
  /** The languages whose sentences are split and parsed into trees. */
  @JvmField
  val treeLanguages: Set<Language> = setOf(Language.ENGLISH, Language.RUSSIAN, Language.UKRAINIAN)
}
