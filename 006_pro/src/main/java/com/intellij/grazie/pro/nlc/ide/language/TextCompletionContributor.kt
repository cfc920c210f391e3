package com.intellij.grazie.pro.nlc.ide.language

import ai.grazie.nlc.CompletionTextSplit
import ai.grazie.nlp.langs.Language
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.psi.PsiFile

/** Completes natural-language text in one programming language's files. */
abstract class TextCompletionContributor : CompletionContributor() {
  /** The completions at [offset], best first, or null when there are none; runs in a read action off the UI thread. */
  abstract fun calcSuggestions(file: PsiFile, offset: Int): CalculatedSuggestions?

  class CalculatedSuggestions(val completions: LinkedHashSet<String>, val textSplit: CompletionTextSplit, val language: Language)
}
