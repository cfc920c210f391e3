/*
 * Exercises the blocking GrazieOkHTTPClient and the suspending GrazieSuspendableOkHTTPClient
 * against a JDK HttpServer on the loopback address, on a port the system picks. A single handler
 * serves every path, and the per-class lifecycle keeps one server for all tests. The blocking
 * client maps failing statuses and refused connections to its own exceptions. The suspending
 * client maps them to HTTPStatusException or HTTPConnectionError, which carry the reply headers.
 */
package com.intellij.grazie.client.common

import com.intellij.grazie.client.common.GrazieAuthClient.Token.Refresh
import com.intellij.grazie.client.common.GrazieHTTPClient.NotAccessibleException
import com.intellij.grazie.client.common.GrazieHTTPClient.NotAuthorizedException
import com.intellij.grazie.client.common.GrazieHTTPClient.PayloadTooLargeException
import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GrazieOkHTTPClientTest {
  /**
   * Holds the JWT header of the latest request, or null when that request had none; each request
   * overwrites it.
   */
  private var jwt: String? = null

  // Echoes the body on /echo, recording the JWT header; /status/N answers N; each reply has a trace id.
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/") { ex ->
      jwt = ex.requestHeaders.getFirst("Grazie-Authenticate-JWT")
      val body = ex.requestBody.readBytes()
      // A path /status/N answers N, and any other path, such as /echo, answers 200.
      val status = ex.requestURI.path.removePrefix("/status/").toIntOrNull() ?: 200
      ex.responseHeaders.add("Grazie-Trace-Id", "t1")
      // A length of -1 sends no body, so failing statuses reply empty.
      ex.sendResponseHeaders(status, if (status == 200) body.size.toLong() else -1)
      if (status == 200) ex.responseBody.write(body)
      ex.close()
    }
    start()
  }
  private val url = "http://${server.address.address.hostAddress}:${server.address.port}"

  @AfterAll
  fun stop() = server.stop(0)

  @Test
  fun jsonRoundTripWithV3Auth() {
    val request = Refresh.Request("abc")
    // Without an auth wrapper no JWT header is sent.
    assertEquals(request, GrazieOkHTTPClient.sendAndGet("$url/echo", request, Refresh.Request.serializer(), Refresh.Request.serializer()))
    assertEquals(null, jwt)
    val reply = GrazieHTTPClient.WithV3Auth(GrazieOkHTTPClient, "t0k").send("$url/echo", request, Refresh.Request.serializer(), Refresh.Response.serializer())
    assertEquals("abc", reply!!.token)
    assertEquals("t0k", jwt)
  }

  @Test
  fun failingStatusesAndRefusedConnection() {
    fun send(url: String) = GrazieOkHTTPClient.sendAndGet(url, "{}")
    assertThrows<NotAuthorizedException> { send("$url/status/401") }
    assertThrows<NotAuthorizedException> { send("$url/status/403") }
    assertThrows<PayloadTooLargeException> { send("$url/status/413") }
    assertThrows<NotAccessibleException> { send("$url/status/500") }
    // The socket only reserves a free port and is closed at once, so nothing listens there.
    val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    // A refused connection counts as not accessible, like a 500.
    assertThrows<NotAccessibleException> { send("http://${server.address.address.hostAddress}:$closed/echo") }
  }

  @Test
  fun suspendableClientFailuresKeepHeaders() {
    fun send(url: String) = runBlocking { GrazieSuspendableOkHTTPClient.sendAndGet(url, "{}") }
    // OkHttp's toMultimap gives lowercase names, so this exact-case lookup depends on the client's
    // case-insensitive map.
    assertEquals(listOf("t1"), send("$url/echo").also { assertEquals("{}", it.content) }.headers["Grazie-Trace-Id"])
    assertEquals(listOf("t1"), assertThrows<HTTPStatusException.AccessProhibited> { send("$url/status/401") }.headers["Grazie-Trace-Id"])
    assertThrows<HTTPStatusException.AccessProhibited> { send("$url/status/403") }
    // A 500 is an HTTPStatusException but not the AccessProhibited subtype.
    assertFalse(assertThrows<HTTPStatusException> { send("$url/status/500") } is HTTPStatusException.AccessProhibited)
    val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    assertThrows<HTTPConnectionError> { send("http://${server.address.address.hostAddress}:$closed/echo") }
  }
}
