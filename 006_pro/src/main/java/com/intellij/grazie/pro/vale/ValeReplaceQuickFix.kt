/*
 * Turns a Vale problem's suggested action into an editor quick fix that rewrites one text range.
 * createFix reads the action name and its parameters and computes the new text up front from the
 * range's current content, by regex replace, trimming or splitting. It then builds a
 * ValeReplaceQuickFix that holds a RangeMarker, so the range follows later edits to the document.
 * When invoked, the fix writes the stored string over the marker's current range. An empty string
 * means a removal, which also takes one neighbouring whitespace character that is not a line
 * break.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInsight.intention.FileModifier
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.codeInspection.util.IntentionName
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class ValeReplaceQuickFix(
  element: PsiElement,
  @FileModifier.SafeFieldForPreview
  private val range: RangeMarker,
  private val replacement: String,
  private val name: @IntentionName String
) : LocalQuickFixAndIntentionActionOnPsiElement(element) {
  /**
   * The family name equals the display text, so each distinct label forms its own family.
   */
  override fun getFamilyName(): String = text

  override fun getText(): @IntentionName String = name

  override fun invoke(
    project: Project,
    file: PsiFile,
    editor: Editor?,
    startElement: PsiElement,
    endElement: PsiElement
  ) {
    val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return
    val rangeToReplace = if (replacement.isEmpty()) {
      // We probably need to fix left or right side only
      extendRange(document, range.textRange)
    } else {
      range.textRange
    }
    document.replaceString(rangeToReplace.startOffset, rangeToReplace.endOffset, replacement)
  }

  /**
   * Checks the character before the range first and only then the one after it. For example,
   * removing 'very' at 4..8 in 'Its very good' takes the space at 3 and gives 3..8, while 'very'
   * at 0..4 in 'very good' has no left neighbour, so the range grows to 0..5.
   */
  private fun extendRange(document: Document, range: TextRange): TextRange {
    val text = document.immutableCharSequence
    val left = range.startOffset - 1
    val right = range.endOffset

    return if (left >= 0 && text[left].isNonEolWhitespace()) {
      TextRange(left, range.endOffset)
    } else if (right < document.textLength && text[right].isNonEolWhitespace()) {
      range.grown(1)
    } else {
      range
    }
  }

  /**
   * Line breaks pass isWhitespace but are excluded here, so a removal never joins two lines.
   */
  private fun Char.isNonEolWhitespace(): Boolean = this.isWhitespace() && !StringUtil.isLineBreak(this)

  companion object {
    // Returns null when the action is not replace, remove or edit, or when its parameters do not
    // fit.
    fun ValeProblem.createFix(file: PsiFile, document: Document, range: TextRange): IntentionAction? {
      val rangeMarker = document.createRangeMarker(range)
      return when {
        action.name == "replace" || action.name == "remove" -> {
          // A missing or empty first parameter means removal, and the label then shows the text
          // being removed instead of a replacement.
          val replacement = action.parameters?.firstOrNull() ?: ""
          val name = if (replacement.isNotEmpty()) {
            GrazieProBundle.msg("grazie.vale.replace.quick.fix.name", replacement)
          } else {
            GrazieProBundle.msg("grazie.vale.remove.quick.fix.name", range.let(document::getText))
          }
          ValeReplaceQuickFix(file, rangeMarker, replacement, name)
        }
        action.name == "edit" -> {
          val parameters = action.parameters ?: return null
          val argument = parameters.firstOrNull() ?: return null
          when {
            // An edit action names its sub-action first: replace takes a pattern and a
            // replacement, remove and trim take a set of characters, and split takes a separator
            // pattern and an index.
            argument == "replace" && parameters.size == 3 -> {
              val (pattern, replacement) = parameters.drop(1)
              createPatternReplaceFix(file, document, rangeMarker, pattern, replacement)
            }
            (argument == "remove" || argument == "trim") && parameters.size == 2 -> {
              createTrimFix(file, document, rangeMarker, parameters[1], argument == "trim")
            }
            argument == "split" && parameters.size == 3 -> {
              // A non-numeric index gives no fix.
              val index = parameters.last().toIntOrNull() ?: return null
              val separator = parameters[1]
              createSplitFix(file, document, rangeMarker, index, separator)
            }
            else -> null
          }
        }
        else -> null
      }
    }

    private fun createPatternReplaceFix(
      file: PsiFile,
      document: Document,
      range: RangeMarker,
      patternExpression: String,
      replacement: String
    ): IntentionAction {
      // The regex runs once when the fix is built, so the stored result is fixed, and the label
      // shows the raw replacement string rather than the result.
      val pattern = Regex(patternExpression)
      val text = range.textRange.let(document::getText)
      val result = pattern.replace(text, replacement)
      return ValeReplaceQuickFix(file, range, result, GrazieProBundle.msg("grazie.vale.replace.quick.fix.name", replacement))
    }

    private fun createTrimFix(
      file: PsiFile,
      document: Document,
      range: RangeMarker,
      chars: String,
      performTrim: Boolean
    ): IntentionAction {
      val text = range.textRange.let(document::getText)
      // remove strips the listed characters from both ends and trim strips them only from the end;
      // for example, '.!' on '.Hi!.' gives 'Hi' for remove and '.Hi' for trim.
      val replacement = trimChars(chars, text, trimLeft = !performTrim)
      val name = if (performTrim) {
        GrazieProBundle.msg("grazie.vale.trim.quick.fix.name", chars)
      } else {
        GrazieProBundle.msg("grazie.vale.remove.quick.fix.name", chars)
      }
      return ValeReplaceQuickFix(file, range, replacement, name)
    }

    private fun createSplitFix(
      file: PsiFile,
      document: Document,
      range: RangeMarker,
      index: Int,
      separator: String
    ): IntentionAction? {
      val text = range.textRange.let(document::getText)
      // Trailing empty pieces are dropped before indexing: 'a, b,' split by ', *' gives ['a',
      // 'b'], so index 1 yields 'b', while index 2 or a negative index yields no fix.
      val replacement = text.split(Regex(separator)).dropLastWhile { it.isEmpty() }.getOrNull(index) ?: return null
      return ValeReplaceQuickFix(file, range, replacement, GrazieProBundle.msg("grazie.vale.split.by.quick.fix.name", separator))
    }

    private fun trimChars(chars: String, text: String, trimLeft: Boolean): String {
      var left = 0
      var right = text.length
      if (trimLeft) {
        while (left < right && chars.indexOf(text[left]) >= 0) {
          left++
        }
      }
      // The right scan stops one character short of left, so a right-only trim of text made up
      // wholly of listed characters keeps the first one, while a two-sided trim can leave an empty
      // string.
      while (left < right - 1 && chars.indexOf(text[right - 1]) >= 0) {
        right--
      }

      return text.substring(left, right)
    }
  }
}
