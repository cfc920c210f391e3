// IDE host grammar-checker API stand-in.
package com.intellij.grazie.jlanguage

import org.languagetool.JLanguageTool
import java.util.concurrent.ConcurrentHashMap

object LangTool {
  private val tools = ConcurrentHashMap<Lang, JLanguageTool>()

  /**
   * No user rule settings are applied here, unlike the IDE's tool cache.
   */
  fun getTool(lang: Lang): JLanguageTool = tools.computeIfAbsent(lang) { JLanguageTool(it.jLanguage) }
}
