package com.intellij.grazie.pro.nlc.ide

object ByWordInsertHandler {
  private val NEXT_WORD = Regex("^\\s*\\S*")

  /** What one Tab inserts of a suggestion: the whitespace before its next word, and that word. */
  @JvmStatic
  fun calcPartToInsertOnTab(inlayText: String): String = NEXT_WORD.find(inlayText)!!.value
}
