/*
 * Tests token refresh, verification, the built-in token endpoint, connection balloons and the
 * sign-in request against a local CloudTokenServer. One instance runs all the tests, so the
 * server, the project and the LoginManager state carry over from test to test; close resets the
 * login to NoJba. Tokens are read back from LoginManager.lastState. Notifications are compared by
 * the titles shown since a recorded count.
 */
package com.intellij.grazie.pro.auth

import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp
import com.intellij.grazie.pro.GrazieProBundle.msg
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProConfig.State.Processing
import com.intellij.grazie.pro.cloud.BackgroundCloudService
import com.intellij.grazie.pro.cloud.GrazieCloudConfig
import com.intellij.grazie.pro.cloud.GrazieCloudNotifications.Connection
import com.intellij.grazie.pro.license.LoginManager
import com.intellij.grazie.pro.license.LoginState
import com.intellij.notification.Notification
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.runActivity
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.Assertions.*
import stubs.cloud.CloudTokenServer
import java.net.URI
import java.nio.file.Path

/** Behind the sign-in: the tests sign in with tokens the stand-in server issued. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GrazieCloudTest {
  /**
   * Initialised first, so the grazie.cloud.url property is already set when the api() call below
   * runs.
   */
  private var server = CloudTokenServer().also { System.setProperty("grazie.cloud.url", it.url) }
  private val project = Project(Path.of("."))
  private val auth = GrazieCloudConfig.api().auth()

  @AfterAll
  fun close() {
    server.close()
    Disposer.dispose(project)
    LoginManager.instance.state = LoginState.NoJba
  }

  /**
   * Asks the server for a token valid for the given number of days, signs in with it and returns
   * it.
   */
  private fun signIn(days: Int) = server.issue(Duration.days(days).millis).also { LoginManager.instance.state = LoginState.Cloud(it) }

  private val token get() = (LoginManager.lastState as LoginState.Cloud).token

  private fun titlesSince(count: Int) = Notification.shown.drop(count).map { it.title }

  private fun waitUntil(done: () -> Boolean) {
    // Polls up to 501 times, 20 ms apart, which is about ten seconds, and returns without failing;
    // the caller asserts afterwards.
    for (i in 0..500) if (!done()) Thread.sleep(20)
  }

  @Test
  fun refreshReplacesOnlyATokenExpiringWithinFourDays() {
    // A token with three days left is replaced by the startup activity; the one with five days
    // left is still current after a one-second wait.
    val expiring = signIn(3)
    runActivity(GrazieAuth(), project)
    waitUntil { token != expiring }
    assertNotEquals(expiring, token)
    val lasting = signIn(5)
    runActivity(GrazieAuth(), project)
    Thread.sleep(1000)
    assertEquals(lasting, token)
  }

  @Test
  fun verifyAndRefreshThroughTheClient(): Unit = runBlocking {
    val old = signIn(10)
    // verifyV3 yields the expiry time; for a ten-day token the time left is not under nine days.
    assertFalse(auth.verifyV3()!!.between(Timestamp.now()).less(Duration.days(9)))
    LoginManager.instance.state = LoginState.Cloud(auth.refreshV3())
    assertNotEquals(old, token)
    assertNotNull(auth.verifyV3())
    // A token the server never issued makes verifyV3 return null and makes refreshV3 throw
    // AccessProhibited.
    LoginManager.instance.state = LoginState.Cloud("unknown")
    assertNull(auth.verifyV3())
    assertThrows<HTTPStatusException.AccessProhibited> { runBlocking { auth.refreshV3() } }
  }

  @Test
  fun tokenIsServedOnTheBuiltInServer() {
    ExtensionPointName.register("com.intellij.httpRequestHandler", null, GrazieAuthService())
    // The endpoint returns the current token as JSON, with a null email.
    assertEquals("""{"token":"${signIn(10)}","email":null}""", URI(GrazieAuth.URL).toURL().readText())
  }

  @Test
  fun connectionErrorBalloonAfterASecondThenBackOnline() {
    val count = Notification.shown.size
    val service = object : BackgroundCloudService {}
    // An error followed within a second by a stable connection shows no balloon, even after 1.5
    // seconds.
    Connection.connectionError(project, service, RuntimeException())
    Connection.connectionStable(project, service)
    Thread.sleep(1500)
    assertEquals(listOf<String>(), titlesSince(count), "stable within a second: no balloon")

    signIn(10)
    val port = URI(server.url).port
    // Once the server is closed, verifyV3 fails with a connection error, but the error balloon
    // appears only after the delay.
    server.close()
    assertThrows<HTTPConnectionError> { runBlocking { auth.verifyV3() } }
    assertEquals(listOf<String>(), titlesSince(count))
    Thread.sleep(1500)
    val error = msg("grazie.cloud.notifications.connection.error.title")
    assertEquals(listOf(error), titlesSince(count))
    // Reopening on the same port keeps the configured URL valid; the next successful call adds the
    // stable balloon after the error one.
    server = CloudTokenServer(port)
    runBlocking { auth.verifyV3() }
    assertEquals(listOf(error, msg("grazie.cloud.notifications.connection.stable.title")), titlesSince(count))
  }

  /** Cloud processing chosen signed out asks for a sign-in: Connect is refused, Use Local switches back, a later sign-in is greeted. */
  @Test
  fun authorizationRequest() {
    // The listener stays subscribed only during the update, so later config changes in other tests
    // do not trigger it.
    val listening = Disposable {}
    LoginManager.instance.state = LoginState.NoJba
    ApplicationManager.getApplication().messageBus.connect(listening).subscribe(GrazieProConfig.ChangeListener.TOPIC, CloudProcessingListener())
    GrazieProConfig.update { it.withProcessing(Processing.Cloud) }
    Disposer.dispose(listening)
    val request = Notification.shown.last()
    assertEquals(msg("grazie.cloud.notifications.authorization.request.title"), request.title)
    val (connect, local) = request.actions
    // Connect leaves the login state at NoJba; Use Local then sets processing back to Local.
    connect.actionPerformed(AnActionEvent(DataContext()))
    assertEquals(LoginState.NoJba, LoginManager.lastState)
    local.actionPerformed(AnActionEvent(DataContext()))
    assertEquals(Processing.Local, GrazieProConfig.get().processing)

    // A sign-in after the request shows the success balloon, expires the request and makes a Cloud
    // state seem connected.
    signIn(10)
    val success = msg("grazie.cloud.notifications.authorization.success.title")
    waitUntil { Notification.shown.last().title == success }
    assertEquals(success, Notification.shown.last().title)
    assertTrue(request.isExpired)
    assertTrue(GrazieProConfig.State().withProcessing(Processing.Cloud).seemsCloudConnected())
  }
}
