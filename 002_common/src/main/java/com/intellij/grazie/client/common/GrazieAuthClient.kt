package com.intellij.grazie.client.common

import kotlinx.serialization.Serializable

class GrazieAuthClient(private val server: String, private val client: GrazieHTTPClient) {
  /**
   * Paths are appended directly to server, so server should have no trailing slash.
   */
  class URL(private val server: String) {
    val intellijLogin: String = "$server/auth/intellij/login"
    val intellijSuccess: String = "$server/auth/intellij/login/success"
  }

  class Token(private val server: String, private val client: GrazieHTTPClient) {
    /**
     * A missing response counts as an invalid token, so this never returns null.
     */
    fun check(token: String): Boolean {
      return client.sendAndGet(
        "$server/cloud/jwt/verify",
        Verification.Request(token),
        Verification.Request.serializer(),
        Verification.Response.serializer()
      )?.valid ?: false
    }

    /**
     * Calls the same verify endpoint as check and returns null when no response arrives.
     */
    fun expires(token: String): Long? {
      return client.sendAndGet(
        "$server/cloud/jwt/verify",
        Verification.Request(token),
        Verification.Request.serializer(),
        Verification.Response.serializer()
      )?.expires
    }

    /**
     * A request that throws makes this return null instead of passing the exception on.
     */
    fun refresh(token: String): String? {
      return runCatching {
        client.sendAndGet(
          "$server/cloud/jwt/refresh",
          Refresh.Request(token),
          Refresh.Request.serializer(),
          Refresh.Response.serializer()
        )
      }.getOrElse { return null }!!.token
    }

    @Suppress("unused")
    class Verification {
      @Serializable
      data class Request(val token: String)

      @Serializable
      data class Response(val expires: Long, val valid: Boolean)
    }

    @Suppress("unused")
    class Refresh {
      @Serializable
      data class Request(val token: String)

      @Serializable
      data class Response(val token: String)
    }
  }

  companion object {
    fun staging(client: GrazieHTTPClient): GrazieAuthClient {
      return GrazieAuthClient("https://stgn.grazie.ai", client)
    }
    fun production(client: GrazieHTTPClient): GrazieAuthClient {
      return GrazieAuthClient("https://grazie.ai", client)
    }
  }

  val url: URL = URL(server)
  val token: Token = Token(server, client)
}
