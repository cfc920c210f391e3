/*
 * Shows IDE balloons for cloud processing: a request to connect, a success message, connection
 * errors and recovery. Every balloon goes through showBalloon, which expires the balloon shown
 * before it. Authorization keeps a flag that the request sets and the success call clears, so
 * repeated requests don't stack balloons. Connection keeps a three-step state: an error reported
 * with a service schedules a balloon one second later, and a later stable report resets the state,
 * announcing recovery only if the error balloon's task actually ran.
 */
package com.intellij.grazie.pro.cloud

import ai.grazie.model.cloud.exceptions.HttpExceptionBase
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProIcons
import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.grazie.pro.GrazieProScope
import com.intellij.grazie.pro.auth.GrazieCloudConnectionState
import com.intellij.grazie.pro.license.LoginManager
import com.intellij.grazie.pro.license.LoginState
import com.intellij.grazie.pro.license.ensureTermsOfServiceShown
import com.intellij.grazie.pro.license.notifyOnLicensingError
import com.intellij.grazie.pro.license.openGzlActivationDialog
import com.intellij.grazie.pro.ui.GrazieStatusBarWidget
import com.intellij.grazie.pro.utils.IdeUtils
import com.intellij.ide.browsers.BrowserLauncher
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.jetbrains.annotations.Nls

object GrazieCloudNotifications {

  /**
   * Shared by every project and by both nested objects; showBalloon swaps in each new balloon so
   * the previous one can be expired.
   */
  private val lastNotification: AtomicReference<Notification> = AtomicReference()

  private fun showBalloon(project: Project,
                          title: @Nls String,
                          message: @Nls String,
                          id: String? = null,
                          type: NotificationType,
                          vararg actions: (Notification) -> AnAction): Notification {
    val notification = GrazieProNotifications.createNotification(type, title, message, id = id)

    // Each factory receives the notification itself, so its action can hide or expire its own
    // balloon.
    for (createAction in actions) {
      notification.addAction(createAction.invoke(notification))
    }

    // On the first call getAndSet returns null and nothing is expired; afterwards the prior
    // balloon is closed before the new one appears.
    lastNotification.getAndSet(notification)?.expire()
    notification.notify(project)

    return notification
  }

  object Authorization {

    /**
     * Locks the Authorization object, the same lock successfulAuthorization takes, so the flag
     * check and the balloon display don't interleave between the two.
     */
    fun requestAuthorization(project: Project): Unit = synchronized(this) {
      // The flag goes from false to true once and stays set until successfulAuthorization clears
      // it, so later requests return here.
      if (!authorizationIsInProcess.compareAndSet(false, true)) return // nothing to do, the notification is already here

      // Here no balloon is shown, yet the flag set just above stays true.
      if (GrazieStatusBarWidget.isAvailableAndEnabled(project)) return@synchronized

      val notification = showBalloon(project,
                                     GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.title"),
                                     GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.text"),
                                     "grazie.pro.cloud.connect",
                                     NotificationType.WARNING,
                                     {
                                       action(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.connect")) {
                                         it.hideBalloon()
                                         // Login starts only when ensureTermsOfServiceShown
                                         // returns true.
                                         if (ensureTermsOfServiceShown()) {
                                           // Launched before the modal login so it is already
                                           // waiting when the state changes; it suspends until a
                                           // state reports a cloud connection, then expires the
                                           // request balloon and shows the success one.
                                           GrazieProScope.coroutineScope(project).launch {
                                             LoginManager.state().first { it.isCloudConnected() }
                                             it.expire()
                                             successfulAuthorization(project)
                                           }

                                           IdeUtils.runBlockingModalProcess(project,
                                                                            GrazieProBundle.msg("grazie.cloud.logging.in.progress.title")
                                           ) {
                                             // Without or waiting for a JBA account, the JBA login
                                             // is started; with a JBA account, its error is
                                             // reported or else the activation dialog opens; an
                                             // enterprise state reports only its error; other
                                             // states do nothing.
                                             when (val nextState = LoginManager.logInToCloud()) {
                                               is LoginState.NoJba,
                                               is LoginState.WaitingForJba -> {
                                                 LoginManager.invokeJbaLogin()
                                               }

                                               is LoginState.Jba -> {
                                                 when {
                                                   nextState.error != null -> nextState.error.notifyOnLicensingError()
                                                   else -> openGzlActivationDialog()
                                                 }
                                               }

                                               is LoginState.Enterprise -> {
                                                 nextState.state.error?.notifyOnLicensingError()
                                               }
                                               else -> Unit
                                             }
                                           }
                                         }
                                       }
                                     },
                                     {
                                       action(GrazieProBundle.msg("grazie.cloud.notifications.button.local")) {
                                         // Switches processing to local and hides the balloon,
                                         // without expiring it or clearing the authorization flag.
                                         GrazieProConfig.update { it.withProcessing(GrazieProConfig.State.Processing.Local) }
                                         it.hideBalloon()
                                       }
                                     },
                                     {
                                       action(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.more.info")) {
                                         BrowserLauncher.instance.open("https://plugins.jetbrains.com/plugin/16136-grazie-pro/docs#local-vs-cloud")
                                       }
                                     }
      )
      // Sets the label of the notification's drop-down action menu.
      notification.setDropDownText(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.more"))

      notification.setIcon(GrazieProIcons.Grazie)
    }

    /**
     * Set by requestAuthorization and cleared by successfulAuthorization, both under the object's
     * lock.
     */
    private val authorizationIsInProcess = AtomicBoolean()

    internal fun successfulAuthorization(project: Project): Unit = synchronized(this) {
      // Succeeds only while a request is pending; a call with no earlier request, or a second call
      // after success, shows nothing.
      if (!authorizationIsInProcess.compareAndSet(true, false)) return // nothing to do, the notification is already here

      showBalloon(project,
                  GrazieProBundle.msg("grazie.cloud.notifications.authorization.success.title"),
                  GrazieProBundle.msg("grazie.cloud.notifications.authorization.success.text"),
                  "grazie.pro.cloud.connected",
                  NotificationType.INFORMATION)

    }
  }

  /**
   * Wraps a lambda as a DumbAwareAction, so the button also works while the IDE is indexing.
   */
  fun action(@Nls label: String, run: () -> Unit): AnAction = object : DumbAwareAction(label) {
    override fun actionPerformed(e: AnActionEvent): Unit = run.invoke()
  }

  object Connection {

    @JvmStatic
    @Synchronized
    fun connectionError(project: Project, service: BackgroundCloudService?, e: Throwable) {
      var msg = "Cloud connection error"

      // Read only when the exception is an HttpExceptionBase whose headers hold exactly one
      // Grazie-Trace-Id value; with none or two values the message stays plain.
      val traceId = (e as? HttpExceptionBase)?.headers?.get("Grazie-Trace-Id")?.singleOrNull()

      if (traceId != null) {
        msg = "$msg; traceId=$traceId"
      }

      // The cause is wrapped in a new RuntimeException, so the log also records the stack at which
      // this handler was called.
      Logger.getInstance(Connection::class.java).info(msg, RuntimeException(e))

      // Without a service the warning appears at once and the delayed-balloon state is left alone.
      if (service == null) {
        showBalloon(project,
                    GrazieProBundle.msg("grazie.cloud.notifications.connection.error.title"),
                    GrazieProBundle.msg("grazie.cloud.notifications.action.connection.error.text"),
                    "grazie.pro.cloud.inaccessible.action",
                    NotificationType.WARNING)
      }
      else {
        // The service is marked as Error before the balloon is decided.
        GrazieCloudConnectionState.stateChanged(GrazieCloudConnectionState.ConnectionState.Error, service)

        // Only the first error after Connected schedules a balloon; further errors while one is
        // scheduled or shown do nothing.
        if (state.compareAndSet(State.Connected, State.BalloonScheduled)) {
          // The balloon is delayed so that a quick return to a stable connection can cancel it
          AppExecutorUtil.getAppScheduledExecutorService().schedule(
            Runnable {
              // If connectionStable reset the state to Connected within the second, this compare
              // fails and no balloon appears.
              if (!state.compareAndSet(State.BalloonScheduled, State.BalloonShown)) return@Runnable

              // The state stays BalloonShown even though nothing was shown, so the next
              // connectionStable resets it and then returns at its own widget check.
              if (GrazieStatusBarWidget.isAvailableAndEnabled(project)) return@Runnable

              showBalloon(
                project,
                GrazieProBundle.msg("grazie.cloud.notifications.connection.error.title"),
                GrazieProBundle.msg("grazie.cloud.notifications.bg.connection.error.text"),
                "grazie.pro.cloud.inaccessible.bg",
                NotificationType.WARNING,
                {
                  // Offers switching to local processing, which hides this balloon.
                  action(GrazieProBundle.msg("grazie.cloud.notifications.button.local")) {
                    GrazieProConfig.update { it.withProcessing(GrazieProConfig.State.Processing.Local) }
                    it.hideBalloon()
                  }
                }
              )
            }, 1, TimeUnit.SECONDS
          )
        }
      }
    }

    @JvmStatic
    @Synchronized
    fun connectionStable(project: Project, service: BackgroundCloudService?) {
      // A stable report without a service is ignored, as is one for which stateChanged returns
      // Error.
      if (service == null) return
      if (GrazieCloudConnectionState.stateChanged(GrazieCloudConnectionState.ConnectionState.Stable, service) == GrazieCloudConnectionState.ConnectionState.Error) return

      // Every call that gets here resets the state; recovery is announced only if the error
      // balloon's task ran. Example: error at 0 s sets BalloonScheduled, stable at 0.5 s resets to
      // Connected and returns, and the task at 1 s fails its compare, so nothing is shown.
      if (state.getAndSet(State.Connected) != State.BalloonShown) return

      if (GrazieStatusBarWidget.isAvailableAndEnabled(project)) return

      // With local processing selected, the balloon offers switching back to cloud; otherwise it
      // only announces the connection is back.
      if (GrazieProConfig.get().processing == GrazieProConfig.State.Processing.Local) {
        showBalloon(project,
                    GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.title"),
                    GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.text"),
                    "grazie.pro.cloud.back.online.with.local.processing",
                    NotificationType.INFORMATION,
                    {
                      action(GrazieProBundle.msg("grazie.cloud.notifications.button.cloud")) {
                        GrazieProConfig.update { it.withProcessing(GrazieProConfig.State.Processing.Cloud) }
                        it.hideBalloon()
                      }
                    }
        )
      }
      else {
        showBalloon(project,
                    GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.title"),
                    GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.text"),
                    "grazie.pro.cloud.back.online",
                    NotificationType.INFORMATION)
      }
    }

    /**
     * Connected means no error balloon is pending, BalloonScheduled that the delayed task is
     * waiting, and BalloonShown that it has run.
     */
    private enum class State {
      Connected,
      BalloonScheduled,
      BalloonShown
    }

    /**
     * One value for all projects and services, so an error from any service gates the balloons for
     * all of them.
     */
    private val state: AtomicReference<State> = AtomicReference(State.Connected)

  }

}
