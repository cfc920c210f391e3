/*
 * Names Vale problems after one rule and supplies that rule's ignore fixes as the IDE's
 * suppression actions.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInspection.SuppressIntentionAction
import com.intellij.codeInspection.SuppressableProblemGroup
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.psi.PsiElement

internal class ValeProblemGroup(private val rule: String) : SuppressableProblemGroup {
  @Suppress("HardCodedStringLiteral")
  override fun getProblemName(): String = GrazieProBundle.msg("grazie.vale.problem.group.problem.name", rule)

  /**
   * A null element passes a null language, so the fixes get no language scope.
   */
  override fun getSuppressActions(element: PsiElement?): Array<SuppressIntentionAction> =
    DisableValeRuleIntention.createIgnoreFixes(rule, language = element?.language).toTypedArray()
}
