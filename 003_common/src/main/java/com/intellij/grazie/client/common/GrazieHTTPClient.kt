package com.intellij.grazie.client.common

import com.intellij.grazie.utils.json.JSON
import kotlinx.serialization.KSerializer

interface GrazieHTTPClient {
  /**
   * @return the response from the server
   */
  fun sendAndGet(url: String, content: String, headers: Map<String, String> = emptyMap()): String

  /**
   * Sends an object as the request using the provided external serializer and deserializes the response
   * using the other provided serializer.
   *
   * @return the response deserialized into the output type
   */
  fun <I : Any, O> sendAndGet(url: String, content: I, input: KSerializer<I>, output: KSerializer<O>): O? {
    // Delegates with no headers so both object overloads share one encode and decode path.
    return sendAndGet(url, content, emptyMap(), input, output)
  }

  /**
   * Sends an object as the request using the provided external serializer and deserializes the response
   * using the other provided serializer.
   *
   * @return the response deserialized into the output type
   */
  fun <I : Any, O> sendAndGet(
    url: String,
    content: I,
    headers: Map<String, String>,
    input: KSerializer<I>,
    output: KSerializer<O>
  ): O? {
    // The request body is the JSON.Default encoding of content, and the raw reply string is
    // decoded with output; headers pass through unchanged.
    return sendAndGet(url, JSON.Default.string(input, content), headers).let { JSON.Default.parse(output, it) }
  }

  /**
   * Wraps JSON request with Grazie Authentication signature (JWT)
   */
  class WithV3Auth(private val client: GrazieHTTPClient, val token: String) {
    enum class RequestType {
      Service,
      User,
    }

    /**
     * Sends an object as the request with the JWT header using the provided external serializer and
     * deserializes the response using the other provided serializer.
     *
     * @return the response deserialized into the output type
     */
    fun <I : Any, O> send(url: String, content: I, input: KSerializer<I>, output: KSerializer<O>): O? {
      // The token goes out verbatim as the only header, because send takes no header map of its
      // own.
      val headers = mapOf("Grazie-Authenticate-JWT" to token)
      return client.sendAndGet(url, content, headers, input, output)
    }
  }

  class NotAuthorizedException : RuntimeException()

  class PayloadTooLargeException : RuntimeException()

  /**
   * The cause may be null.
   */
  class NotAccessibleException(cause: Throwable?) : RuntimeException(cause)
}
