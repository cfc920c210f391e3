package com.intellij.grazie.pro.vale

import com.intellij.codeInspection.SuppressIntentionAction
import com.intellij.lang.Language

class DisableValeRuleIntention {
  companion object {
    /** Fixes that switch [rule] off in the governing .vale.ini, for [language]'s files or for all when null. None are offered yet. */
    @Suppress("UNUSED_PARAMETER")
    fun createIgnoreFixes(rule: String, language: Language?): List<SuppressIntentionAction> = emptyList()
  }
}
