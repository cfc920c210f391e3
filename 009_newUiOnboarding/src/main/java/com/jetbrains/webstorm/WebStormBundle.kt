package com.jetbrains.webstorm

import java.util.ResourceBundle

object WebStormBundle {
  private val bundle = ResourceBundle.getBundle("messages.WebStormBundle")

  fun message(key: String): String = bundle.getString(key)
}
