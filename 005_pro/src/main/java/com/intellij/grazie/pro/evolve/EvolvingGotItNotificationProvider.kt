package com.intellij.grazie.pro.evolve

import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.grazie.pro.cloud.GrazieCloudNotifications
import com.intellij.ide.ui.IdeUiService
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.project.Project

/**
 * Shown at most once per session, and never again once Dismiss has been pressed.
 */
object EvolvingGotItNotificationProvider {
  fun showNotification(project: Project) {
    if (shouldBeIgnored()) return

    /**
     * This notification shouldn't be shown more than once per session.
     */
    EvolvingGotItNotificationState.discardForSession()

    val message = GrazieProBundle.msg("grazie.evolving.notification.message")
    // The id is the same string as EvolvingGotItNotificationState.PROPERTY.
    val notification = GrazieProNotifications.createNotification(
      NotificationType.INFORMATION,
      GrazieProBundle.msg("grazie.evolving.notification.title"),
      message,
      id = "grazie.pro.evolve.discarded"
    )
    for (action in generateActions(notification)) {
      notification.addAction(action)
    }

    // Notified directly rather than through showBalloon, so it neither expires nor is expired by
    // cloud balloons.
    notification.notify(project)
  }

  /**
   * Actions capture the notification so Dismiss can expire it.
   */
  private fun generateActions(notification: Notification): Collection<AnAction> {
    val actions = mutableListOf<AnAction>()

    actions.add(
      GrazieCloudNotifications.action(GrazieProBundle.msg("grazie.evolving.notification.dismiss")) {
        /**
         * Pressing "Dismiss" means that the notification has already been seen
         * and dismissed as desired. It should not be shown again
         * (not even after restarting the IDE)
         */
        EvolvingGotItNotificationState.discardForever()
        notification.expire()
        // Hiding as well as expiring closes the balloon immediately.
        notification.hideBalloon()
      }
    )
    actions.add(
      GrazieCloudNotifications.action(GrazieProBundle.msg("grazie.evolving.notification.share.feedback")) {
        IdeUiService.getInstance().browse("https://tracker.example/issue/17456")
      }
    )

    return actions
  }

  private fun shouldBeIgnored(): Boolean =
    with(EvolvingGotItNotificationState) {
      /**
       * This notification is shown only once.
       * Therefore, if the user has already seen the notification before or is using an
       * IDE with a baseline older than 252,
       * it should be ignored.
       */
      return@with hasBeenDiscarded() || ApplicationInfo.getInstance().build.baselineVersion < 252
    }
}
