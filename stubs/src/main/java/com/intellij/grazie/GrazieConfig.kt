// IDE host grammar-checker API stand-in.
package com.intellij.grazie

import com.intellij.grazie.ide.msg.GrazieStateLifecycle
import com.intellij.grazie.jlanguage.Lang
import com.intellij.util.application

class GrazieConfig {
  data class State(
    val userEnabledRules: Set<String> = emptySet(),
    val userDisabledRules: Set<String> = emptySet(),
    val availableLanguages: Set<Lang> = setOf(Lang.AMERICAN_ENGLISH, Lang.RUSSIAN, Lang.UKRAINIAN),
  )

  companion object {
    /**
     * Kept in memory only, unlike the host's persisted settings service.
     */
    @Volatile
    private var state = State()

    fun get(): State = state

    fun update(change: (State) -> State) {
      val prev = synchronized(this) { state.also { state = change(it) } }
      application.messageBus.syncPublisher(GrazieStateLifecycle.topic).update(prev, state)
    }
  }
}
