/*
 * Creates notifications in one group and shows them. showError, showInfo and showWarning each pick
 * a notification type and pass their text to show. show builds the notification with
 * createNotification and then calls notify on the project.
 */
package com.intellij.grazie.pro

import com.intellij.notification.Notification
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project

object GrazieProNotifications {
  /** The group plugin.xml declares. */
  val group = NotificationGroup("Grazie Pro")

  /** Made, not shown: the caller calls notify. The host keeps no display [id]. */
  @Suppress("UNUSED_PARAMETER")
  fun createNotification(type: NotificationType, title: String, message: String, id: String? = null): Notification =
    group.createNotification(title, message, type)

  /**
   * Shows the text with the ERROR type; unlike showInfo and showWarning, it takes no title from
   * the caller.
   */
  fun showError(project: Project, text: String, displayId: String) = show(project, NotificationType.ERROR, "", text, displayId)

  fun showInfo(project: Project, title: String, text: String, displayId: String) = show(project, NotificationType.INFORMATION, title, text, displayId)

  fun showWarning(project: Project, title: String, text: String, displayId: String) = show(project, NotificationType.WARNING, title, text, displayId)

  private fun show(project: Project, type: NotificationType, title: String, text: String, id: String) =
    createNotification(type, title, text, id).notify(project)
}
