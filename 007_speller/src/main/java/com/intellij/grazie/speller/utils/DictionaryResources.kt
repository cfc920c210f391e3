package com.intellij.grazie.speller.utils

import com.intellij.grazie.speller.dictionary.Dictionary
import com.intellij.grazie.speller.dictionary.WordIndex
import com.intellij.grazie.speller.dictionary.WordList
import com.intellij.grazie.speller.dictionary.transformation.TransformedDictionary
import com.intellij.grazie.speller.dictionary.transformation.WordTransformation
import com.intellij.grazie.speller.utils.spitter.Splitter
import java.util.concurrent.ConcurrentHashMap

object DictionaryResources {
  private val indices = ConcurrentHashMap<Pair<WordList, WordTransformation>, WordIndex>()

  fun getIndex(list: WordList, transformation: WordTransformation): WordIndex =
    indices.computeIfAbsent(list to transformation) { WordIndex(list.words.keys.map(transformation::apply)) }

  /** The list's words; with a splitter, also the words whose parts all are in the list. */
  fun getTransformingDictionary(list: WordList, transformation: WordTransformation, splitter: Splitter? = null): Dictionary =
    if (splitter == null) TransformedDictionary(list, transformation)
    else Dictionary.Aggregated(TransformedDictionary(list, transformation), getSplitsDictionary(list, transformation, splitter))

  /** Accepts a word of two or more parts that all are in the list; suggests nothing. */
  fun getSplitsDictionary(list: WordList, transformation: WordTransformation, splitter: Splitter?): Dictionary = object : Dictionary {
    private val words = TransformedDictionary(list, transformation)

    override fun contains(word: String) = splitter != null && splitter.split(word).let { it.size > 1 && it.all { part -> part in words } }

    override fun isAlien(word: String) = words.isAlien(word)

    override fun suggest(word: String, maxDistance: Int) = emptySet<String>()
  }
}
