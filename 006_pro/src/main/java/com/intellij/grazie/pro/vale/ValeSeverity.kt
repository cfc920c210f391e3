/*
 * Represents a closed set of three severity levels, each named by a lowercase string; the private
 * constructor prevents creating any others.
 */
package com.intellij.grazie.pro.vale

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Serializable(with = ValeSeveritySerializer::class)
class ValeSeverity private constructor(val name: String) {
  companion object {
    val SUGGESTION = ValeSeverity("suggestion")
    val WARNING = ValeSeverity("warning")
    val ERROR = ValeSeverity("error")
  }
}
