/*
 * Sends POST requests from coroutines through the OkHttp client of JsonOkHTTPClient.Default. One
 * overload sends JSON text and the other builds a multipart form. Both go through the private
 * send, which runs the blocking call on the IO dispatcher and returns the reply headers and body
 * text.
 */
package com.intellij.grazie.client.common

import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import com.intellij.grazie.client.common.model.FilePart
import com.intellij.grazie.client.common.model.Multipart
import com.intellij.grazie.client.common.model.Response
import com.intellij.grazie.utils.http.JsonOkHTTPClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/** Over JsonOkHTTPClient.Default's client; 401/403 throw AccessProhibited, other failing statuses HTTPStatusException, no answer HTTPConnectionError. */
object GrazieSuspendableOkHTTPClient : GrazieSuspendableHTTPClient() {
  override suspend fun sendAndGet(url: String, content: String, headers: Map<String, String>) =
    send(url, headers, content.toRequestBody("application/json; charset=utf-8".toMediaType()))

  override suspend fun sendAndGet(url: String, content: Multipart, headers: Map<String, String>) =
    send(url, headers, MultipartBody.Builder().setType(MultipartBody.FORM).apply {
      for (part in content.parts) {
        // Each part becomes form data named by its key, with a file name only for FilePart. Its
        // own headers are added to the Content-Disposition header that createFormData builds, one
        // entry per value.
        val form = MultipartBody.Part.createFormData(part.key, (part as? FilePart)?.fileName, part.value.toRequestBody())
        addPart(form.headers!!.newBuilder().apply { part.headers.forEach { (name, values) -> values.forEach { add(name, it) } } }.build(), form.body)
      }
    }.build())

  private suspend fun send(url: String, headers: Map<String, String>, body: RequestBody): Response = withContext(Dispatchers.IO) {
    val request = Request.Builder().url(url).headers(headers.toHeaders()).post(body).build()
    // Only an IOException from execute, such as a refused connection, becomes HTTPConnectionError;
    // failing statuses are handled below.
    val response = try { JsonOkHTTPClient.Default.client.newCall(request).execute() } catch (e: IOException) { throw HTTPConnectionError(e) }
    // use closes the response on every path, including the throws.
    response.use {
      // Header names are matched regardless of case, as HTTP has them.
      val replyHeaders = it.headers.toMultimap().toSortedMap(String.CASE_INSENSITIVE_ORDER)
      when {
        // 401 and 403 are checked before isSuccessful, which they would also fail, so they get the
        // more specific exception.
        it.code == 401 || it.code == 403 -> throw HTTPStatusException.AccessProhibited(replyHeaders)
        !it.isSuccessful -> throw HTTPStatusException("Code ${it.code}", replyHeaders)
      }
      Response(replyHeaders, it.body.string())
    }
  }
}
