/*
 * Declares the inspection that Vale problems are reported under, and its highlight key.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ex.ExternalAnnotatorBatchInspection
import com.intellij.grazie.pro.GrazieProBundle
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ValeProblemInspection : LocalInspectionTool(), ExternalAnnotatorBatchInspection {
  override fun getShortName(): String = INSPECTION_SHORT_NAME

  companion object {
    const val INSPECTION_SHORT_NAME: String = "ValeProblem"
    /**
     * Created when the companion loads; findOrRegister reuses an existing key for this short name.
     */
    val highlightKey: HighlightDisplayKey = HighlightDisplayKey.findOrRegister(INSPECTION_SHORT_NAME, GrazieProBundle.msg("grazie.vale.inspection.display.name"))
}
}
