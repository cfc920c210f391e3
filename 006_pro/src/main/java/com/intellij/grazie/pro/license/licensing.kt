package com.intellij.grazie.pro.license

import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.notification.NotificationType

/** True once the user has accepted the cloud's terms of service. This host has no terms dialog, so they are never accepted. */
fun ensureTermsOfServiceShown(): Boolean = false

/** This host has no licence activation dialog. */
fun openGzlActivationDialog() = Unit

fun LicensingError.notifyOnLicensingError() =
  GrazieProNotifications.createNotification(NotificationType.ERROR, message, "").notify(null)
