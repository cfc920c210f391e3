package com.intellij.grazie.speller

import com.intellij.grazie.speller.GrazieSpeller.UserConfig
import com.intellij.grazie.speller.dictionary.Dictionary
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GrazieSpellerTest {
  private val speller = GrazieSpeller()

  @Test
  fun `finds a misspelling and ranks the likeliest word first`() {
    assertTrue(speller.isMisspelled("recieve"))
    assertFalse(speller.isMisspelled("Hello"))
    assertEquals("receive", speller.suggest("recieve").first())
    assertEquals("Word", speller.suggest("Wrod").first())
  }

  @Test
  fun `words shorter than minSize are never misspelled`() {
    assertFalse(speller.isMisspelled("xqz"))
    assertEquals(emptyMap<String, Double>(), speller.suggestAndRank("xqz"))
    assertTrue(GrazieSpeller(UserConfig(minSize = 3)).isMisspelled("xqz"))
  }

  @Test
  fun `a rule match scores 1 and skips ranker and filter`() {
    val model = UserConfig.Model(ranker = { _, _ -> error("ranked") }, filter = { error("filtered") })
    assertEquals(mapOf("which" to 1.0, "witch" to 1.0), GrazieSpeller(UserConfig(model = model)).suggestAndRank("wich"))
  }

  @Test
  fun `the first distance that yields candidates is used`() {
    val asked = mutableListOf<Int>()
    val dictionary = object : Dictionary {
      override fun contains(word: String) = false
      override fun isAlien(word: String) = false
      override fun suggest(word: String, maxDistance: Int) =
        (if (maxDistance < 4) emptySet() else setOf("word$maxDistance")).also { asked += maxDistance }
    }
    val config = UserConfig(dictionaries = UserConfig.Dictionaries(suggested = dictionary))
    assertEquals(setOf("word4"), GrazieSpeller(config).suggestAndRank("wrod").keys)
    assertEquals(listOf(3, 4), asked)
  }
}
