package com.intellij.grazie.pro.auth

import com.intellij.grazie.pro.cloud.BackgroundCloudService
import java.util.concurrent.ConcurrentHashMap

object GrazieCloudConnectionState {
  enum class ConnectionState { Stable, Error }

  private val states = ConcurrentHashMap<BackgroundCloudService, ConnectionState>()

  /** Records a service's state; the result is Error while any service's last report was an error. */
  fun stateChanged(state: ConnectionState, service: BackgroundCloudService): ConnectionState {
    states[service] = state
    return if (ConnectionState.Error in states.values) ConnectionState.Error else ConnectionState.Stable
  }
}
