package com.intellij.grazie.pro.fus

import ai.grazie.nlp.langs.Language
import com.intellij.grazie.pro.GrazieProConfig.State.CompletionProfile
import com.intellij.grazie.pro.GrazieProConfig.State.Processing

enum class CompletionSource { Inline }

enum class CompletionInteractionResult { PartiallyAccepted, Rejected }

/** Usage events of completion. No event log is kept yet: they are dropped. */
@Suppress("UNUSED_PARAMETER")
object GrazieProCounterUsagesCollector {
  @JvmStatic
  fun reportCompletionShown(language: Language, source: CompletionSource, profile: CompletionProfile, processing: Processing,
                            contextLength: Int, prefixLength: Int, prefixEndsWithNonEolWhitespace: Boolean, shownLength: Int) = Unit

  @JvmStatic
  fun reportCompletionInteraction(language: Language, source: CompletionSource, profile: CompletionProfile, processing: Processing,
                                  contextLength: Int, prefixLength: Int, prefixEndsWithNonEolWhitespace: Boolean, insertedLength: Int,
                                  result: CompletionInteractionResult) = Unit

  @JvmStatic
  fun endsWithNonEolWhitespace(text: String): Boolean = text.lastOrNull()?.let { it.isWhitespace() && it != '\n' && it != '\r' } ?: false
}
