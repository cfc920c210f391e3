package com.intellij.grazie.pro.cloud

import ai.grazie.model.cloud.exceptions.HttpExceptionBase
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProIcons
import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.grazie.pro.auth.GrazieCloudConnectionState
import com.intellij.grazie.pro.ui.GrazieStatusBarWidget
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.annotations.Nls
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Balloons for cloud authorization and connection state. Every balloon goes through showBalloon,
 * so at most one of them is active at a time.
 */
object GrazieCloudNotifications {

  /**
   * Shared by Authorization and Connection, so a connection balloon also expires a pending
   * authorization balloon, and the reverse.
   */
  private var lastNotification = AtomicReference<Notification>()

  private fun showBalloon(
    project: Project, title: @Nls String,
    message: @Nls String,
    id: String? = null,
    type: NotificationType,
    vararg actions: (Notification) -> AnAction
  ): Notification {

    // Actions are factories taking the notification, so each button can expire the balloon it
    // belongs to.
    val notification = GrazieProNotifications.createNotification(type, title, message, id = id)
    for (action in actions) {
      notification.addAction(action(notification))
    }

    // only the most recent balloon stays active
    lastNotification.getAndSet(notification)?.expire()
    notification.notify(project)
    return notification
  }

  fun action(label: String, run: () -> Unit): AnAction = object : AnAction(label) {
    override fun actionPerformed(e: AnActionEvent) {
      run()
    }
  }

  object Authorization {
    @Synchronized
    fun requestAuthorization(project: Project) {
      // Only the first request while authorization is pending shows a balloon. The flag is set
      // before the widget check, so successfulAuthorization still clears it when no balloon was
      // shown.
      if (!authorizationIsInProcess.compareAndSet(false, true)) return
      if (GrazieStatusBarWidget.isAvailableAndEnabled(project)) return

      val notification = showBalloon(
        project,
        GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.title"),
        GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.text"),
        "grazie.pro.cloud.connect",
        NotificationType.WARNING,
        { balloon ->
          action(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.connect")) {
            balloon.expire()
            ShowSettingsUtil.getInstance().showSettingsDialog(project, "Grazie")
          }
        },
        { balloon ->
          action(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.later")) {
            balloon.expire()
          }
        },
        { balloon ->
          action(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.dismiss")) {
            balloon.expire()
            // Dismiss also hides the balloon at once, while Later only expires it.
            balloon.hideBalloon()
          }
        }
      )

      notification.setDropDownText(GrazieProBundle.msg("grazie.cloud.notifications.authorization.request.button.more"))
      notification.icon = GrazieProIcons.Grazie
    }

    private var authorizationIsInProcess = AtomicBoolean()

    @Synchronized
    internal fun successfulAuthorization(project: Project) {
      // The success balloon appears only after a pending request, and clearing the flag lets the
      // next request show again.
      if (!authorizationIsInProcess.compareAndSet(true, false)) return
      showBalloon(
        project,
        GrazieProBundle.msg("grazie.cloud.notifications.authorization.success.title"),
        GrazieProBundle.msg("grazie.cloud.notifications.authorization.success.text"),
        "grazie.pro.cloud.connected",
        NotificationType.INFORMATION
      )
    }
  }

  object Connection {
    @JvmStatic
    @Synchronized
    fun connectionError(project: Project, service: BackgroundCloudService?, e: Throwable) {
      var msg = "Cloud connection error"
      if (e is HttpExceptionBase) {
        // The trace id is appended only when the header has exactly one value.
        e.headers["Grazie-Trace-Id"]?.singleOrNull()?.let { traceId ->
          msg += "; traceId=$traceId"
        }
      }
      // The wrapper also records the stack of this call site, with the original error as its
      // cause.
      thisLogger().info(msg, RuntimeException(e))

      // Without a service there is no state tracking, so the warning is shown at once on every
      // error.
      if (service == null) {
        showBalloon(
          project,
          GrazieProBundle.msg("grazie.cloud.notifications.connection.error.title"),
          GrazieProBundle.msg("grazie.cloud.notifications.action.connection.error.text"),
          "grazie.pro.cloud.inaccessible.action",
          NotificationType.WARNING
        )
      }
      else {
        GrazieCloudConnectionState.stateChanged(GrazieCloudConnectionState.ConnectionState.Error, service)
        // Only the first error after Connected schedules a balloon. Further errors while it is
        // scheduled or shown do nothing.
        if (!state.compareAndSet(State.Connected, State.BalloonScheduled)) return

        // The one-second delay lets a quick connectionStable reset the state to Connected, so the
        // compareAndSet below fails and no balloon appears.
        AppExecutorUtil.getAppScheduledExecutorService().schedule({
          // don't show the notification if GrazieStatusBarWidget is available by then
          if (!state.compareAndSet(State.BalloonScheduled, State.BalloonShown) ||
              GrazieStatusBarWidget.isAvailableAndEnabled(project)) {
            return@schedule
          }
          showBalloon(
            project,
            GrazieProBundle.msg("grazie.cloud.notifications.connection.error.title"),
            GrazieProBundle.msg("grazie.cloud.notifications.bg.connection.error.text"),
            "grazie.pro.cloud.inaccessible.bg",
            NotificationType.WARNING,
            { _ ->
              action(GrazieProBundle.msg("grazie.cloud.notifications.bg.connection.error.button.settings")) {
                // Opens the settings dialog without a project.
                ShowSettingsUtil.getInstance().showSettingsDialog(null, "Grazie")
              }
            },
          )

        }, 1, TimeUnit.SECONDS)
      }
    }

    @JvmStatic
    @Synchronized
    fun connectionStable(project: Project, service: BackgroundCloudService?) {
      if (service != null) {
        // Returns early when stateChanged yields Error.
        if (GrazieCloudConnectionState.stateChanged(GrazieCloudConnectionState.ConnectionState.Stable, service)
            == GrazieCloudConnectionState.ConnectionState.Error) {
          return
        }
      } else {
        // Without a service there is no error balloon to follow up on.
        return
      }
      // before the last signal with ConnectionState.Stable, a signal with ConnectionState.Error has been sent; show the balloon
      if (state.getAndSet(State.Connected) != State.BalloonShown) return
      // If the `GrazieStatusBarWidget` is enabled and available, show no balloon.
      if (GrazieStatusBarWidget.isAvailableAndEnabled(project)) return


      // With local processing, the balloon offers a settings button next to the back-online
      // message.
      if (GrazieProConfig.get().processing == GrazieProConfig.State.Processing.Local) {
        showBalloon(
          project,
          GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.title"),
          GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.text"),
          "grazie.pro.cloud.back.online.with.local.processing",
          NotificationType.INFORMATION,
          { _ ->
            action(GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.button.settings")) {
              ShowSettingsUtil.getInstance().showSettingsDialog(null, "Grazie")
            }
          }
        )
      } else {
        showBalloon(
          project,
          GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.title"),
          GrazieProBundle.msg("grazie.cloud.notifications.connection.stable.text"),
          "grazie.pro.cloud.back.online",
          NotificationType.INFORMATION
        )
      }
    }

    /**
     * Connected becomes BalloonScheduled on the first error, then BalloonShown after the delay,
     * then Connected again on stable. Back online is announced only after a shown error balloon.
     */
    private enum class State { Connected, BalloonScheduled, BalloonShown }
    private var state = AtomicReference(State.Connected)
  }

}
