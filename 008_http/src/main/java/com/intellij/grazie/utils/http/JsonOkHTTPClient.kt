/*
 * Wraps an OkHttp client to POST JSON payloads and pass each response to a caller-supplied lambda.
 * Every public send variant builds a POST with a UTF-8 JSON media type and goes through one
 * private send that runs the call synchronously. Typed variants first serialize their input with
 * JSON.Default, and one also decodes the response. Non-2xx replies and socket timeouts surface as
 * the nested exception types.
 */
package com.intellij.grazie.utils.http

import com.intellij.grazie.utils.json.JSON
import kotlinx.serialization.KSerializer
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

abstract class JsonOkHTTPClient(val client: OkHttpClient) {
  companion object {
    private val jsonType = "application/json; charset=utf-8".toMediaType()
  }

  /**
   * Shared instance with 7-second read, write and connect timeouts; WithExtendedTimeout uses 15
   * seconds.
   */
  object Default : JsonOkHTTPClient(OkHttpClient.Builder().readTimeout(7, TimeUnit.SECONDS)
                                      .writeTimeout(7, TimeUnit.SECONDS)
                                      .connectTimeout(7, TimeUnit.SECONDS).build())

  object WithExtendedTimeout : JsonOkHTTPClient(OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS)
                                                  .writeTimeout(15, TimeUnit.SECONDS)
                                                  .connectTimeout(15, TimeUnit.SECONDS).build())

  class OkHttpTimeoutException : Exception()
  class OkHttpException(val isSuccessful: Boolean, val code: Int) : Exception("Code $code")

  /**
   * The response is still checked for errors, but its content is ignored.
   */
  fun send(url: String, content: String, headers: Map<String, String>) {
    send(url, content, headers) { }
  }

  /**
   * The lambda runs while the response is open, and the response is closed once the lambda
   * returns, so the lambda must read the body itself.
   */
  fun <T> send(url: String, content: String, headers: Map<String, String>, body: (Response) -> T): T =
    send(Request.Builder()
           .url(url)
           .headers(headers.toHeaders())
           .post(content.toRequestBody(jsonType))
           .build(), body)

  /**
   * Returns null when the response has no body.
   */
  inline fun <I, R, O> send(url: String, content: I, headers: Map<String, String>,
                            from: KSerializer<I>, to: KSerializer<R>, crossinline body: (R) -> O): O? {
    val serialized = JSON.Default.string(from, content)
    // Decodes the response body with the given serializer before handing it to the caller
    return send(url, serialized, headers) { response: Response ->
      response.body?.string()?.let { body(JSON.Default.parse(to, it)) }
    }
  }

  /**
   * The raw Response goes to the lambda undecoded.
   */
  fun <I, O> sendAndGetRaw(
    url: String,
    content: I,
    headers: Map<String, String>,
    from: KSerializer<I>,
    body: (Response) -> O
  ): O {
    val serialized = JSON.Default.string(from, content)
    return send(url, serialized, headers, body)
  }

  private fun <T> send(request: Request, body: (Response) -> T): T {
    try {
      // use closes the response whether the branch returns or throws.
      client.newCall(request).execute().use { response ->
        when {
          response.code == HttpURLConnection.HTTP_FORBIDDEN || response.code == HttpURLConnection.HTTP_UNAUTHORIZED ->
            throw OkHttpException(response.isSuccessful, response.code)
          !response.isSuccessful -> throw OkHttpException(response.isSuccessful, response.code)
          else -> return body(response)
        }
      }
    } catch (e: SocketTimeoutException) {
      // Only socket timeouts are translated; other IO errors propagate unchanged.
      throw OkHttpTimeoutException()
    }
  }
}
