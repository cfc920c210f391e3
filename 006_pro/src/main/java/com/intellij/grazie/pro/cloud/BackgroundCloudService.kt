package com.intellij.grazie.pro.cloud

/** A service that sends requests to the cloud in the background and reports through GrazieCloudNotifications.Connection. */
interface BackgroundCloudService
