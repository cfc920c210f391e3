/*
 * Builds authentication page addresses from a server base and verifies or refreshes JWTs through
 * the shared HTTP client. Token sends serializable request bodies to the verify or refresh
 * endpoints and reads the decoded responses. URL only joins paths onto the base. The companion
 * factories bind the base to fixed hosts.
 */
package com.intellij.grazie.client.common

import kotlinx.serialization.Serializable

class GrazieAuthClient(private val server: String, private val client: GrazieHTTPClient) {

  val url = URL(server)
  val token = Token(server, client)

  class Token(private val server: String, private val client: GrazieHTTPClient) {

    // A null response from the client counts as an invalid token rather than an error.
    fun check(token: String) =
      client.sendAndGet(
        "$server/cloud/jwt/verify",
        Verification.Request(token),
        Verification.Request.serializer(),
        Verification.Response.serializer()
      )?.valid ?: false

    // Makes the same verify call as check, but yields null when no response arrives, so callers
    // must handle an unknown expiry.
    fun expires(token: String) =
      client.sendAndGet(
        "$server/cloud/jwt/verify",
        Verification.Request(token),
        Verification.Request.serializer(),
        Verification.Response.serializer()
      )?.expires

    fun refresh(token: String): String? {
      // A failed refresh request yields null instead of propagating the error
      val response = try {
        client.sendAndGet(
          "$server/cloud/jwt/refresh",
          Refresh.Request(token),
          Refresh.Request.serializer(),
          Refresh.Response.serializer()
        )
      } catch (e: Throwable) {
        return null
      }
      return response!!.token
    }

    class Verification {
      @Serializable
      data class Request(val token: String)

      @Serializable
      data class Response(val expires: Long, val valid: Boolean)
    }

    class Refresh {
      @Serializable
      data class Request(val token: String)

      @Serializable
      data class Response(val token: String)
    }
  }

  class URL(private val server: String) {
    val intellijLogin = "$server/auth/intellij/login"
    /**
     * The success page is the login path plus "/success".
     */
    val intellijSuccess = "$intellijLogin/success"
  }

  companion object {
    fun staging(client: GrazieHTTPClient) = GrazieAuthClient("https://stgn.grazie.ai", client)
    fun production(client: GrazieHTTPClient) = GrazieAuthClient("https://grazie.ai", client)
  }
}
