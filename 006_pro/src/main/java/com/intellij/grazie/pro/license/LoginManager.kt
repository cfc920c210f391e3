package com.intellij.grazie.pro.license

import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The sign-in state; it starts signed out. */
class LoginManager {
  private val flow = MutableStateFlow<LoginState>(LoginState.NoJba)

  var state: LoginState
    get() = flow.value
    set(value) {
      flow.value = value
    }

  companion object {
    val instance: LoginManager get() = service()

    val lastState: LoginState get() = instance.state

    fun state(): StateFlow<LoginState> = instance.flow

    /** A cloud sign-in needs an account first; without one the state is NoJba. */
    suspend fun logInToCloud(): LoginState {
      if (JBAccountInfoService.getInstance()?.userData == null) instance.state = LoginState.NoJba
      return lastState
    }

    /** Starts the account's sign-in, which the host's account service answers. */
    fun invokeJbaLogin() = JBAccountInfoService.getInstance()?.invokeJBALogin()
  }
}
