package com.intellij.grazie.utils.json

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull

abstract class JSON(private val json: Json) {
  object Default : JSON(Json { ignoreUnknownKeys = true })

  fun <T> string(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)

  /**
   * A JSON null reply parses to null, which the typed client calls hand back as no reply.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> parse(serializer: DeserializationStrategy<T>, text: String): T =
    json.parseToJsonElement(text).let { if (it is JsonNull) null as T else json.decodeFromJsonElement(serializer, it) }
}
