package com.intellij.grazie.pro.cloud

import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.utils.mpp.time.Timestamp

object GrazieCloudConfig {
  /** The cloud client. None is configured yet, so every request fails to connect. */
  fun api(): Api = throw HTTPConnectionError(IllegalStateException("no cloud client configured"))

  interface Api {
    fun auth(): Auth
  }

  interface Auth {
    /** The current token's expiry, or null when it is not valid. */
    suspend fun verifyV3(): Timestamp?

    /** A fresh token for the current one. */
    suspend fun refreshV3(): String
  }
}
