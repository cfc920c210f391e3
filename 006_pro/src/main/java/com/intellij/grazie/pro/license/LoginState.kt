package com.intellij.grazie.pro.license

sealed class LoginState {
  open fun isCloudConnected(): Boolean = false

  /** Signed out: no account. */
  object NoJba : LoginState()

  object WaitingForJba : LoginState()

  /** Signed in to an account; [error] tells why it grants no licence. */
  class Jba(val error: LicensingError?) : LoginState()

  class Enterprise(val state: EnterpriseState) : LoginState()

  class Cloud(val token: String) : LoginState() {
    override fun isCloudConnected() = true
  }
}

class EnterpriseState(val error: LicensingError?)

class LicensingError(val message: String)
