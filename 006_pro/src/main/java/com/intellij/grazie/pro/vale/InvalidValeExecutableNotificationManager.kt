/*
 * Project-level service that shows an error notification about an invalid Vale executable,
 * offering to open the settings or turn off Vale annotations. The companion `notify` looks up the
 * project's instance and delegates to it, so each project keeps its own notification manager. The
 * notification is cleared when the service is disposed.
 */
package com.intellij.grazie.pro.vale

import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.notification.SingletonNotificationManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
internal class InvalidValeExecutableNotificationManager : Disposable {
  companion object {
    /**
     * Shows the invalid Vale executable notification for the given project,
     * replacing a previously shown one.
     */
    fun notify(project: Project) {
      project.service<InvalidValeExecutableNotificationManager>().notify(project)
    }
  }

  /**
   * Holds at most one notification at a time, in the plugin's notification group with ERROR
   * severity.
   */
  private val manager = SingletonNotificationManager(
    GrazieProNotifications.group.displayId,
    NotificationType.ERROR
  )

  /**
   * Titles and text come from the bundle; the actions are attached only through the customization
   * callback.
   */
  fun notify(project: Project) {
    manager.notify(
      GrazieProBundle.msg("grazie.sync.vale.invalid.executable.notification.title"),
      GrazieProBundle.msg("grazie.sync.vale.invalid.executable.notification.text"),
      project
    ) { n ->
      customizeNotification(project, n)
    }
  }

  private fun customizeNotification(project: Project, n: Notification) {
    // Both actions expire the notification after running, so one click dismisses it.
    n.addAction(NotificationAction.create(
      GrazieProBundle.msg("grazie.sync.vale.invalid.executable.notification.open.settings")
    ) { _, notification ->
      ShowSettingsUtilImpl.showSettingsDialog(project, "reference.settings.grazie.pro", "")
      notification.expire()
    })
    n.addAction(NotificationAction.create(
      GrazieProBundle.msg("grazie.sync.vale.invalid.executable.notification.disable.vale")
    ) { _, notification ->
      GrazieProConfig.update { config ->
        config.copy(enableValeAnnotations = false)
      }
      notification.expire()
    })
  }

  override fun dispose() {
    // Removes any still-visible notification when the project service goes away.
    manager.clear()
  }
}
