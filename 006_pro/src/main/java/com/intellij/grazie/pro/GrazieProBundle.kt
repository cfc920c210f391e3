/*
 * Looks up messages in the messages.GrazieProBundle resource bundle, running MessageFormat only
 * when parameters are passed.
 */
package com.intellij.grazie.pro

import java.text.MessageFormat
import java.util.ResourceBundle

object GrazieProBundle {
  private val bundle = ResourceBundle.getBundle("messages.GrazieProBundle")

  @JvmStatic
  fun msg(key: String, vararg params: Any?): String =
    bundle.getString(key).let { if (params.isEmpty()) it else MessageFormat.format(it, *params) }
}
