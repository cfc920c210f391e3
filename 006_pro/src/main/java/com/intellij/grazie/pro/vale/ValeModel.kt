/*
 * Converts Vale problem reports into document offsets and localized messages labelled by severity.
 */
package com.intellij.grazie.pro.vale

import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange

// Vale reports 1-based lines and columns; the span end is inclusive
fun ValeProblem.obtainDocumentRange(document: Document): TextRange {
  val lineStartOffset = document.getLineStartOffset((line - 1).coerceAtLeast(0))
  return TextRange(lineStartOffset + span[0] - 1, lineStartOffset + span[1])
}

fun ValeProblem.toDisplayMessage(): String =
  when (severity) {
    ValeSeverity.SUGGESTION -> GrazieProBundle.msg("grazie.vale.problem.text.suggestion", message)
    ValeSeverity.WARNING -> GrazieProBundle.msg("grazie.vale.problem.text.warning", message)
    ValeSeverity.ERROR -> GrazieProBundle.msg("grazie.vale.problem.text.error", message)
    else -> error("Unknown vale severity")
  }
