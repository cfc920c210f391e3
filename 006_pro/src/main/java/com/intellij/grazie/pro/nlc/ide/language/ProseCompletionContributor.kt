/*
 * Finds the text at the caret across all text domains and detects its language. It takes the part
 * of the text before the caret and asks the completion model for completions of that prefix.
 * Returns null when the caret is outside any extracted text or no language is detected.
 */
package com.intellij.grazie.pro.nlc.ide.language

import ai.grazie.nlc.CompletionTextSplit
import com.intellij.grazie.detection.LangDetector
import com.intellij.grazie.text.TextContent.TextDomain
import com.intellij.grazie.text.TextExtractor
import com.intellij.psi.PsiFile
import stubs.nlc.CompletionModel

/** Completes the word typed in a file's natural-language text (prose, comments, documentation, string literals). */
class ProseCompletionContributor : TextCompletionContributor() {
  override fun calcSuggestions(file: PsiFile, offset: Int): CalculatedSuggestions? {
    // Returns null when the offset falls outside every extracted text.
    val text = TextExtractor.findTextAt(file, offset, TextDomain.ALL) ?: return null
    val language = LangDetector.getLanguage(text.toString()) ?: return null
    // Only the text up to the caret is split and completed. Returns null if the file offset has no
    // matching position in the text.
    val split = CompletionTextSplit.of(text.subSequence(0, text.fileOffsetToText(offset) ?: return null).toString())
    // The LinkedHashSet keeps the model's order and drops duplicate completions.
    return CalculatedSuggestions(LinkedHashSet(CompletionModel.complete(language, split)), split, language)
  }
}
