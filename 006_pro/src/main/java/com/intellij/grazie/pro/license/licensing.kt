package com.intellij.grazie.pro.license

import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.notification.NotificationType

/** True once the user has accepted the cloud's terms of service. This host shows no terms dialog: pressing Connect accepts them. */
fun ensureTermsOfServiceShown(): Boolean = true

/** This host has no licence activation dialog. */
fun openGzlActivationDialog() = Unit

fun LicensingError.notifyOnLicensingError() =
  GrazieProNotifications.createNotification(NotificationType.ERROR, message, "").notify(null)
