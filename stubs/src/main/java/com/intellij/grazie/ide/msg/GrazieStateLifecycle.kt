// IDE host grammar-checker API stand-in.
package com.intellij.grazie.ide.msg

import com.intellij.grazie.GrazieConfig
import com.intellij.util.messages.Topic

interface GrazieStateLifecycle {
  fun update(prevState: GrazieConfig.State, newState: GrazieConfig.State)

  companion object {
    @JvmField
    val topic = Topic(GrazieStateLifecycle::class.java)
  }
}
