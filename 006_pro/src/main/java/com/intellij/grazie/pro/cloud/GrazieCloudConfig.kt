/*
 * Holds the cloud address and the token calls. Both verifyV3 and refreshV3 go through send, which
 * posts the current cloud token to "<url>/cloud/jwt/<call>". send then reports to every open
 * project whether the connection failed or held, and finally returns the reply or rethrows its
 * failure.
 */
package com.intellij.grazie.pro.cloud

import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.utils.mpp.time.Timestamp
import com.intellij.grazie.client.common.GrazieAuthClient.Token.Refresh
import com.intellij.grazie.client.common.GrazieAuthClient.Token.Verification
import com.intellij.grazie.client.common.GrazieSuspendableHTTPClient
import com.intellij.grazie.client.common.GrazieSuspendableOkHTTPClient
import com.intellij.grazie.pro.license.LoginManager
import com.intellij.grazie.pro.license.LoginState
import com.intellij.grazie.pro.utils.IdeUtils
import kotlinx.serialization.KSerializer

object GrazieCloudConfig {
  /** The cloud's address, a setting: `-Dgrazie.cloud.url`. */
  val url: String get() = System.getProperty("grazie.cloud.url", "https://grazie.ai")

  /**
   * Api and Auth are singleton objects, so these accessors return the same instances on every
   * call.
   */
  fun api() = Api

  object Api {
    fun auth() = Auth
  }

  /** The signed-in token's calls, made in the background; each one tells GrazieCloudNotifications whether the cloud answered. */
  object Auth : BackgroundCloudService {
    /**
     * A null reply gives null; otherwise the reply's expiry becomes a Timestamp.
     */
    suspend fun verifyV3(): Timestamp? = send("verify", Verification.Response.serializer())?.let { Timestamp(it.expires) }

    /**
     * Returns the new token from the refresh reply.
     */
    suspend fun refreshV3(): String = send("refresh", Refresh.Response.serializer())!!.token

    private suspend fun <O : Any> send(call: String, output: KSerializer<O>): O? {
      val token = (LoginManager.lastState as? LoginState.Cloud)?.token.orEmpty()
      // runCatching captures the failure so that notifications go out before it is rethrown.
      val reply = runCatching {
        GrazieSuspendableHTTPClient.WithV3Auth(GrazieSuspendableOkHTTPClient, token)
          .send("$url/cloud/jwt/$call", Verification.Request(token), Verification.Request.serializer(), output)
      }
      val error = reply.exceptionOrNull()
      for (project in IdeUtils.collectOpenedProjects()) {
        // Only an HTTPConnectionError counts as a connection error; any other outcome, including
        // other failures, is reported as stable.
        if (error is HTTPConnectionError) GrazieCloudNotifications.Connection.connectionError(project, this, error)
        else GrazieCloudNotifications.Connection.connectionStable(project, this)
      }
      // Rethrows the captured failure only after every project has been notified.
      return reply.getOrThrow()
    }
  }
}
