/*
 * Converts each severity to and from a plain string through its name, so it is written as a single
 * primitive value rather than as an object with fields.
 */
package com.intellij.grazie.pro.vale

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object ValeSeveritySerializer : KSerializer<ValeSeverity> {
  /**
   * Declaring a STRING primitive kind lets formats write just the name, for example WARNING
   * becomes "warning".
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ValeSeverity", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: ValeSeverity) {
    encoder.encodeString(value.name)
  }

  override fun deserialize(decoder: Decoder): ValeSeverity {
    val value = decoder.decodeString()
    // Decoding returns the shared companion instances; any other string, including different
    // casing such as "Error", throws IllegalStateException.
    return when(value) {
      ValeSeverity.SUGGESTION.name -> ValeSeverity.SUGGESTION
      ValeSeverity.WARNING.name -> ValeSeverity.WARNING
      ValeSeverity.ERROR.name -> ValeSeverity.ERROR
      else -> throw IllegalStateException("Failed to decode vale severity $value")
    }
  }
}
