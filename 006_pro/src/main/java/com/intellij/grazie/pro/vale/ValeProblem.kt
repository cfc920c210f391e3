package com.intellij.grazie.pro.vale

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a problem reported by Vale.
 */
@Serializable
data class ValeProblem(
  @SerialName("Action") val action: ValeAction,
  @SerialName("Check") val check: String,
  @SerialName("Description") val description: String,
  @SerialName("Line") val line: Int,
  @SerialName("Link") val link: String,
  @SerialName("Message") val message: String,
  @SerialName("Severity") @Serializable(with = ValeSeveritySerializer::class) val severity: ValeSeverity,
  @SerialName("Span") val span: List<Int>,
  @SerialName("Match") val match: String,
)
