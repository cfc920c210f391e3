/*
 * Serializable Vale action: a name plus optional parameters, read from capitalized keys.
 */
package com.intellij.grazie.pro.vale

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ValeAction(
  @SerialName("Name") val name: String,
  @SerialName("Params") val parameters: List<String>?
)
