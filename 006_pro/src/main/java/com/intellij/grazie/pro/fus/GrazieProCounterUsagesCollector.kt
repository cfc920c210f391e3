/*
 * Declares the event-log group for completion usage and its two events, "shown" and "interacted".
 * Both events start with the same seven COMMON fields: language, source, profile, processing mode,
 * context length, prefix length and whether the prefix ends in non-line-break whitespace. "shown"
 * adds the shown length, and "interacted" adds the inserted length and the result. Each report
 * method builds the field values in that order and logs one event.
 */
package com.intellij.grazie.pro.fus

import ai.grazie.nlp.langs.Language
import com.intellij.grazie.pro.GrazieProConfig.State.CompletionProfile
import com.intellij.grazie.pro.GrazieProConfig.State.Processing
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

/**
 * The completion sources the source field can take; only Inline is declared.
 */
enum class CompletionSource { Inline }

/**
 * The outcomes the interacted event records.
 */
enum class CompletionInteractionResult { PartiallyAccepted, Rejected }

/** Usage events of completion, handed to the host's event log. */
class GrazieProCounterUsagesCollector : CounterUsagesCollector() {
  override fun getGroup() = GROUP

  companion object {
    /**
     * The second argument is the group's version.
     */
    private val GROUP = EventLogGroup("grazie.pro.completion", 1)
    private val LANGUAGE = EventFields.Enum("language", Language::class.java)
    private val SOURCE = EventFields.Enum("source", CompletionSource::class.java)
    private val PROFILE = EventFields.Enum("profile", CompletionProfile::class.java)
    private val PROCESSING = EventFields.Enum("processing", Processing::class.java)
    private val CONTEXT_LENGTH = EventFields.Int("context_length")
    private val PREFIX_LENGTH = EventFields.Int("prefix_length")
    private val PREFIX_ENDS_WITH_WHITESPACE = EventFields.Boolean("prefix_ends_with_whitespace")
    private val SHOWN_LENGTH = EventFields.Int("shown_length")
    private val INSERTED_LENGTH = EventFields.Int("inserted_length")
    private val RESULT = EventFields.Enum("result", CompletionInteractionResult::class.java)
    /**
     * Both events register these fields first, in this order, so the two events share the same
     * leading schema.
     */
    private val COMMON = arrayOf(LANGUAGE, SOURCE, PROFILE, PROCESSING, CONTEXT_LENGTH, PREFIX_LENGTH, PREFIX_ENDS_WITH_WHITESPACE)
    /**
     * Registered at class initialization; the spread adds the COMMON fields ahead of the event's
     * own field.
     */
    private val SHOWN = GROUP.registerVarargEvent("shown", *COMMON, SHOWN_LENGTH)
    /**
     * Registered the same way as SHOWN, with the inserted length and the result added after the
     * COMMON fields.
     */
    private val INTERACTED = GROUP.registerVarargEvent("interacted", *COMMON, INSERTED_LENGTH, RESULT)

    /**
     * Callers compute the whitespace flag from the prefix with endsWithNonEolWhitespace.
     */
    @JvmStatic
    fun reportCompletionShown(language: Language, source: CompletionSource, profile: CompletionProfile, processing: Processing,
                              contextLength: Int, prefixLength: Int, prefixEndsWithNonEolWhitespace: Boolean, shownLength: Int) =
      SHOWN.log(LANGUAGE.with(language), SOURCE.with(source), PROFILE.with(profile), PROCESSING.with(processing), CONTEXT_LENGTH.with(contextLength),
                PREFIX_LENGTH.with(prefixLength), PREFIX_ENDS_WITH_WHITESPACE.with(prefixEndsWithNonEolWhitespace), SHOWN_LENGTH.with(shownLength))

    /**
     * Logs an interaction with the same COMMON fields as the shown event, plus the inserted length
     * and the result.
     */
    @JvmStatic
    fun reportCompletionInteraction(language: Language, source: CompletionSource, profile: CompletionProfile, processing: Processing,
                                    contextLength: Int, prefixLength: Int, prefixEndsWithNonEolWhitespace: Boolean, insertedLength: Int,
                                    result: CompletionInteractionResult) =
      INTERACTED.log(LANGUAGE.with(language), SOURCE.with(source), PROFILE.with(profile), PROCESSING.with(processing), CONTEXT_LENGTH.with(contextLength),
                     PREFIX_LENGTH.with(prefixLength), PREFIX_ENDS_WITH_WHITESPACE.with(prefixEndsWithNonEolWhitespace),
                     INSERTED_LENGTH.with(insertedLength), RESULT.with(result))

    /**
     * Looks only at the last character: "foo " gives true, "foo\n" gives false, and an empty
     * string gives false through lastOrNull.
     */
    @JvmStatic
    fun endsWithNonEolWhitespace(text: String): Boolean = text.lastOrNull()?.let { it.isWhitespace() && it != '\n' && it != '\r' } ?: false
  }
}
