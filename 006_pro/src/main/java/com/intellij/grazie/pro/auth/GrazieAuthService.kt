package com.intellij.grazie.pro.auth

import com.intellij.grazie.pro.license.LoginManager
import com.intellij.grazie.pro.license.LoginState
import com.intellij.grazie.utils.json.JSON
import kotlinx.serialization.Serializable
import org.jetbrains.ide.RestService

/** Serves the signed-in cloud token and the user's email at GrazieAuth.URL; the token is null when not signed in. */
class GrazieAuthService : RestService() {
  @Serializable
  class Reply(val token: String?, val email: String?)

  override fun getServiceName() = GrazieAuth.SERVICE

  override fun execute(path: String): String? =
    if (path != "/jwt-token") null
    else JSON.Default.string(Reply.serializer(), Reply((LoginManager.lastState as? LoginState.Cloud)?.token, GrazieAuth.obtainUserEmail()))
}
