package com.intellij.grazie.speller.utils.spitter

/** "helloWorld" → "hello", "World"; "HTTPServer" → "HTTP", "Server". */
class CamelCaseSplitter : Splitter {
  override fun split(word: String) = word.split(boundary)

  private companion object {
    val boundary = Regex("(?<=\\p{Ll})(?=\\p{Lu})|(?<=\\p{Lu})(?=\\p{Lu}\\p{Ll})")
  }
}
