// IDE host grammar-checker API stand-in.
package com.intellij.grazie.detection

import ai.grazie.nlp.langs.Language
import com.intellij.grazie.GrazieConfig
import com.intellij.grazie.jlanguage.Lang

object LangDetector {
  /** English for mostly Latin letters; Ukrainian or Russian for Cyrillic, by the letters only one of them has. */
  fun getLang(text: String): Lang? {
    var latin = 0
    var cyrillic = 0
    var ukrainian = 0
    var russian = 0
    for (c in text.lowercase()) when {
      c in 'a'..'z' -> latin++
      c in 'а'..'я' || c in "іїєґё" -> {
        cyrillic++
        if (c in "іїєґ") ukrainian++
        if (c in "ыэъё") russian++
      }
    }
    val iso = if (latin + cyrillic == 0) return null else if (latin >= cyrillic) "en" else if (ukrainian > russian) "uk" else "ru"
    return GrazieConfig.get().availableLanguages.firstOrNull { it.iso == iso }
  }

  fun getLanguage(text: String): Language? = getLang(text)?.let { l -> Language.values().find { it.iso == l.iso } }
}
