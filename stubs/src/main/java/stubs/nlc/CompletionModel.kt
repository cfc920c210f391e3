// Stands in for the text-completion model: completes the word being typed from LanguageTool's English word list, then the word after it.
package stubs.nlc

import ai.grazie.nlc.CompletionTextSplit
import ai.grazie.nlp.langs.Language
import com.intellij.grazie.speller.language.English

object CompletionModel {
  private val BIGRAM = Regex("([\\p{L}']+)\\s+(?=([\\p{L}']+))")

  /**
   * Words that start with the prefix, spelled as typed, each followed by the word that last followed it in the context.
   * Words the context continues come first, then the more frequent, then the shorter. A capitalized prefix also matches
   * lower-case words. English only.
   */
  fun complete(language: Language, split: CompletionTextSplit, limit: Int = 5): List<String> {
    val prefix = split.prefix
    if (language != Language.ENGLISH || prefix.isEmpty()) return emptyList()
    val next = BIGRAM.findAll(split.context).associate { it.groupValues[1].lowercase() to it.groupValues[2] }
    return English.Lists.suggested.words.entries
      .filter { it.key.startsWith(prefix, ignoreCase = prefix[0].isUpperCase()) }
      .sortedWith(compareBy({ it.key.lowercase() !in next }, { -it.value }, { it.key.length }, { it.key }))
      .map { prefix + it.key.substring(prefix.length) }
      .map { word -> next[word.lowercase()]?.let { "$word $it" } ?: word }
      .filter { it.length > prefix.length }.distinct().take(limit)
  }
}
