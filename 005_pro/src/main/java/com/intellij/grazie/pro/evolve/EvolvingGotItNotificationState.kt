/*
 * Records dismissal in two places, an in-memory flag that lasts one session and a persisted
 * property, and reports the notification as discarded if either is set.
 */
package com.intellij.grazie.pro.evolve

import com.intellij.ide.util.PropertiesComponent
import java.util.concurrent.atomic.AtomicBoolean

object EvolvingGotItNotificationState {
  /**
   * Held only in memory, so it starts false again in each new session.
   */
  private val SESSION = AtomicBoolean(false)
  const val PROPERTY = "grazie.pro.evolve.discarded"

  fun hasBeenDiscarded(): Boolean {
    // An unset property reads as false, so nothing counts as discarded until one of the two
    // discard methods runs.
    return PropertiesComponent.getInstance().getBoolean(PROPERTY) || SESSION.get()
  }

  fun discardForSession() {
    SESSION.set(true)
  }

  fun discardForever() {
    PropertiesComponent.getInstance().setValue(PROPERTY, true)
  }
}
