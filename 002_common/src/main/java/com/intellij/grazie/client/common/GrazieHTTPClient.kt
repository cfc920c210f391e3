package com.intellij.grazie.client.common

import ai.grazie.utils.json.JSON
import kotlinx.serialization.KSerializer

interface GrazieHTTPClient {
  fun sendAndGet(url: String, content: String, headers: Map<String, String> = emptyMap()): String

  fun <I : Any, O : Any> sendAndGet(url: String, content: I, input: KSerializer<I>, output: KSerializer<O>): O? =
    sendAndGet(url, content, emptyMap(), input, output)

  /**
   * Serializes content as JSON with input, sends it with the given headers, and parses the reply
   * text with output.
   */
  fun <I : Any, O : Any> sendAndGet(url: String, content: I, headers: Map<String, String>, input: KSerializer<I>, output: KSerializer<O>): O? {
    val json = JSON.Default.string(input, content)
    return JSON.Default.parse(output, sendAndGet(url, json, headers))
  }

  /**
   * Every request carries the token in the Grazie-Authenticate-JWT header, and no other header.
   */
  class WithV3Auth(private val client: GrazieHTTPClient, val token: String) {
    enum class RequestType { Service, User }

    fun <I : Any, O : Any> send(url: String, content: I, input: KSerializer<I>, output: KSerializer<O>): O? =
      client.sendAndGet(url, content, mapOf("Grazie-Authenticate-JWT" to token), input, output)
  }
}
