/*
 * Checks the authentication headers that WithV3Auth and WithV5 attach. It runs them over an
 * anonymous client whose overloads record each header map and whose string overload echoes the
 * body, so the first call returns its own input.
 */
package com.intellij.grazie.client.common

import com.intellij.grazie.client.common.GrazieSuspendableHTTPClient.WithV3Auth
import com.intellij.grazie.client.common.GrazieSuspendableHTTPClient.WithV5
import com.intellij.grazie.client.common.model.Multipart
import com.intellij.grazie.client.common.model.Response
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GrazieSuspendableHTTPClientTest {
  @Test
  fun authHeaders() = runBlocking {
    val sent = mutableListOf<Map<String, String>>()
    // Echoes the content and records the headers of each request
    val client = object : GrazieSuspendableHTTPClient() {
      override suspend fun sendAndGet(url: String, content: String, headers: Map<String, String>) =
        Response(emptyMap(), content).also { sent += headers }

      override suspend fun sendAndGet(url: String, content: Multipart, headers: Map<String, String>) =
        Response(emptyMap(), "").also { sent += headers }
    }
    assertEquals("x", WithV3Auth(client, "t").send("u", "x", String.serializer(), String.serializer()))
    WithV5(client, "t").send("u", WithV5.Metadata("user"), "x", String.serializer())
    WithV5(client, "t").send("u", WithV5.Metadata("user", "ide")) {}
    val jwt = "Grazie-Authenticate-JWT" to "t"
    val user = "Grazie-Original-User-JWT" to "user"
    // The records follow call order: V3 sends only the JWT, while V5 adds the original user and,
    // when the metadata names one, the client name.
    assertEquals(listOf(mapOf(jwt), mapOf(jwt, user), mapOf(jwt, user, "Grazie-Original-Client-Name" to "ide")), sent)
  }
}
