/*
 * Sends JSON-serialized or multipart requests through an abstract transport and wraps them with
 * authentication headers. Subclasses supply the two raw sendAndGet overloads. The generic
 * overloads turn a typed value into a string with the shared json instance, delegate to the raw
 * string overload, and may parse the response body back with an output serializer. WithV3Auth and
 * WithV5 each hold a client and a token and route every call through these overloads, differing
 * only in the headers they attach.
 */
package com.intellij.grazie.client.common

import com.intellij.grazie.utils.json.JSON
import com.intellij.grazie.client.common.model.Multipart
import com.intellij.grazie.client.common.model.Response
import kotlinx.serialization.KSerializer

abstract class GrazieSuspendableHTTPClient(val json: JSON = JSON.Default) {
  abstract suspend fun sendAndGet(url: String, content: String, headers: Map<String, String> = emptyMap()): Response
  abstract suspend fun sendAndGet(url: String, content: Multipart, headers: Map<String, String> = emptyMap()): Response

  suspend fun <I : Any, O : Any> sendAndGet(url: String, content: I, input: KSerializer<I>, output: KSerializer<O>): O? =
      sendAndGet(url, content, emptyMap(), input, output)

  /**
   * Serializes content with input, passes the string and headers to the subclass's string
   * overload, then decodes response.content with output; nothing else on the Response is read.
   */
  suspend fun <I : Any, O : Any> sendAndGet(url: String, content: I, headers: Map<String, String>, input: KSerializer<I>, output: KSerializer<O>): O? {
    val serialized = json.string(input, content)
    val response = sendAndGet(url, serialized, headers)
    return json.parse(output, response.content)
  }

  /**
   * Follows the same serialization path as above but returns the raw Response unparsed, so the
   * caller can inspect it.
   */
  suspend fun <I : Any> sendAndGet(url: String, content: I, headers: Map<String, String>, input: KSerializer<I>): Response {
    val serialized = json.string(input, content)
    return sendAndGet(url, serialized, headers)
  }

  class WithV3Auth(private val client: GrazieSuspendableHTTPClient, val token: String) {
    enum class RequestType { Service, User }

    suspend fun <I : Any, O : Any> send(url: String, content: I, input: KSerializer<I>, output: KSerializer<O>): O? =
      client.sendAndGet(url, content, mapOf("Grazie-Authenticate-JWT" to token), input, output)

    suspend fun <I : Any> send(url: String, content: I, input: KSerializer<I>): Response =
      client.sendAndGet(url, content, mapOf("Grazie-Authenticate-JWT" to token), input)

    /**
     * A fresh Multipart is created for each call and filled by applying block to it before
     * sending.
     */
    suspend fun send(url: String, block: Multipart.() -> Unit): Response =
      client.sendAndGet(url, Multipart().apply(block), mapOf("Grazie-Authenticate-JWT" to token))
  }

  class WithV5(private val client: GrazieSuspendableHTTPClient, val token: String) {
    data class Metadata(val originalUserToken: String, val originalClientName: String? = null)

    suspend fun <I : Any, O : Any> send(url: String, metadata: Metadata, content: I, input: KSerializer<I>, output: KSerializer<O>): O? =
      client.sendAndGet(url, content, buildHeaders(metadata), input, output)

    suspend fun <I : Any> send(url: String, metadata: Metadata, content: I, input: KSerializer<I>): Response =
      client.sendAndGet(url, content, buildHeaders(metadata), input)

    suspend fun send(url: String, metadata: Metadata, block: Multipart.() -> Unit): Response =
      client.sendAndGet(url, Multipart().apply(block), buildHeaders(metadata))

    /**
     * Adds the client-name header only when originalClientName is set: Metadata("u") yields two
     * headers, while Metadata("u", "ide") yields three.
     */
    private fun buildHeaders(metadata: Metadata): Map<String, String> =
      if (metadata.originalClientName == null)
        mapOf(
          "Grazie-Authenticate-JWT" to token,
          "Grazie-Original-User-JWT" to metadata.originalUserToken
        )
      else mapOf(
        "Grazie-Authenticate-JWT" to token,
        "Grazie-Original-User-JWT" to metadata.originalUserToken,
        "Grazie-Original-Client-Name" to metadata.originalClientName
      )
  }
}
