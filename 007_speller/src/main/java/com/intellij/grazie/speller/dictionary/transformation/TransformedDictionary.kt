package com.intellij.grazie.speller.dictionary.transformation

import com.intellij.grazie.speller.dictionary.Dictionary
import com.intellij.grazie.speller.dictionary.WordList
import com.intellij.grazie.speller.utils.DictionaryResources

/** The words of [list] compared after [transformation]; the index behind it is built once per list and transformation. */
class TransformedDictionary(private val list: WordList, private val transformation: WordTransformation) : Dictionary {
  private val index get() = DictionaryResources.getIndex(list, transformation)

  override fun contains(word: String) = transformation.apply(word) in index

  override fun isAlien(word: String) = index.isAlien(transformation.apply(word))

  override fun suggest(word: String, maxDistance: Int) =
    index.suggest(transformation.apply(word), maxDistance).mapTo(LinkedHashSet()) { transformation.restore(word, it) }
}
