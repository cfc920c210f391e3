/*
 * Sends content with the given headers through the shared Default JSON OkHttp client and returns
 * the response body as text, turning failures into GrazieHTTPClient exceptions so callers handle
 * one exception family instead of OkHttp errors.
 */
package com.intellij.grazie.client.common

import com.intellij.grazie.client.common.GrazieHTTPClient.NotAccessibleException
import com.intellij.grazie.client.common.GrazieHTTPClient.NotAuthorizedException
import com.intellij.grazie.client.common.GrazieHTTPClient.PayloadTooLargeException
import com.intellij.grazie.utils.http.JsonOkHTTPClient.Default
import com.intellij.grazie.utils.http.JsonOkHTTPClient.OkHttpException

import java.net.ConnectException
import java.net.HttpURLConnection

object GrazieOkHTTPClient : GrazieHTTPClient {
  override fun sendAndGet(url: String, content: String, headers: Map<String, String>): String {
    try {
      return Default.send(url, content, headers) { it.body!!.string() }
    } catch (e: OkHttpException) {
      // Both 401 and 403 count as an authorization failure, and 413 as an oversized payload; any
      // other HTTP status keeps the original exception as its cause.
      throw when (e.code) {
        HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> NotAuthorizedException()
        HttpURLConnection.HTTP_ENTITY_TOO_LARGE -> PayloadTooLargeException()
        else -> NotAccessibleException(e)
      }
    } catch (e: ConnectException) {
      // A refused connection has no HTTP status, so it is reported like an unexpected status.
      throw NotAccessibleException(e)
    }
  }
}
