/*
 * Keeps the Grazie cloud token fresh while a project is open: on project startup a coroutine
 * repeatedly checks the token and refreshes it when needed. Each pass acts only in the Cloud login
 * state. It asks the cloud API for the token's expiry and refreshes when none is returned or
 * expiry is near. A refreshed token is stored as the new Cloud login state; a failed refresh asks
 * each open project to request authorization.
 */
package com.intellij.grazie.pro.auth

import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp
import com.intellij.grazie.pro.GrazieProScope
import com.intellij.grazie.pro.cloud.GrazieCloudConfig
import com.intellij.grazie.pro.cloud.GrazieCloudNotifications
import com.intellij.grazie.pro.license.LoginManager
import com.intellij.grazie.pro.license.LoginState
import com.intellij.grazie.pro.utils.IdeUtils
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.ui.JBAccountInfoService
import com.intellij.ui.LicensingFacade
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.ide.BuiltInServerManager

@Suppress("NonDefaultConstructor")
class GrazieAuth : ProjectActivity {
  override suspend fun execute(project: Project) {
    // The first check runs at once, then again after each TOKEN_REFRESH_DELAY.
    GrazieProScope.coroutineScope(project).launch(CoroutineName("Token Refresh")) {
      while (true) {
        runRefresh()
        delay(TOKEN_REFRESH_DELAY)
      }
    }
  }

  companion object {
    const val SERVICE = "grazie/auth"

    /**
     * Re-read from the built-in server on every access, but URL below reads it once, when the
     * companion is initialized.
     */
    private val PORT: Int get() = BuiltInServerManager.getInstance().port

    @Suppress("HttpUrlsUsage")
    val URL = "http://127.0.0.1:${PORT}/api/$SERVICE/jwt-token"

    private val MAX_TOKEN_TTL = Duration.days(4)

    private val TOKEN_REFRESH_DELAY = 12.toDuration(DurationUnit.HOURS)

    internal fun obtainUserEmail(): String? {
      // Prefers the JetBrains account email and falls back to the licensee email; null when
      // neither is available.
      return JBAccountInfoService.getInstance()?.userData?.email ?: LicensingFacade.getInstance()?.licenseeEmail
    }

    private suspend fun runRefresh() {
      if (LoginManager.lastState !is LoginState.Cloud) {
        return
      }

      // Refresh only when the token could not be verified or expires within MAX_TOKEN_TTL
      val expires = withAccessAndConnectionErrorHandling { GrazieCloudConfig.api().auth().verifyV3() }
      // With MAX_TOKEN_TTL of four days, an expiry measured five days away skips the refresh,
      // while three days away proceeds to it.
      if (expires != null && !expires.between(Timestamp.now()).less(MAX_TOKEN_TTL)) {
        return
      }

      refreshToken(IdeUtils.collectOpenedProjects())
    }

    suspend fun processAuthorizationError(projects: Sequence<Project>) {
      // Enterprise logins never refresh here, and a failed Cloud refresh also ends in an
      // authorization request.
      when (LoginManager.lastState) {
        is LoginState.Enterprise -> thisLogger().error("AI Enterprise authorization error that should never happen")
        is LoginState.Cloud -> refreshToken(projects)
        else -> requestAuthorization(projects)
      }
    }

    private fun requestAuthorization(projects: Sequence<Project>) {
      projects.forEach { GrazieCloudNotifications.Authorization.requestAuthorization(it) }
    }

    private suspend fun refreshToken(projects: Sequence<Project>) {
      val token = withAccessAndConnectionErrorHandling { GrazieCloudConfig.api().auth().refreshV3() }
      if (token == null) {
        requestAuthorization(projects)
      }
      else {
        LoginManager.instance.state = LoginState.Cloud(token)
      }
    }

    /**
     * Only access-prohibited and connection errors become null, and only connection errors are
     * logged; other exceptions propagate.
     */
    private suspend fun <R> withAccessAndConnectionErrorHandling(block: suspend () -> R): R? {
      try {
        return block()
      }
      catch(_: HTTPStatusException.AccessProhibited) {
        return null
      }
      catch (e: HTTPConnectionError) {
        thisLogger().warn(e)
        return null
      }
    }
  }
}
