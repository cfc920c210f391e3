package com.intellij.grazie.speller

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GrazieSplittingSpellerTest {
  private val grazie = GrazieSpeller()

  @Test
  fun `corrects the misspelled part of a camel-case word`() {
    val speller = GrazieSplittingSpeller(grazie)
    assertTrue(speller.isMisspelled("helloWrold"))
    assertFalse(speller.isMisspelled("HTTPServer"))
    assertEquals("helloWorld", speller.suggest("helloWrold").first())
  }

  @Test
  fun `a failing part is rechecked against the whole word`() {
    assertTrue(grazie.isMisspelled("Caprio"))
    assertFalse(GrazieSplittingSpeller(grazie).isMisspelled("DiCaprio"))
  }

  @Test
  fun `enough parts force splitting without asking for the whole word`() {
    val asked = mutableListOf<String>()
    val inner = object : Speller {
      override fun isMisspelled(word: String) = "Wrold" in word
      override fun isAlien(word: String) = false
      override fun suggestAndRank(word: String) = mapOf(word.replace("Wrold", "World") to 0.5).also { asked += word }
    }
    assertEquals(mapOf("myHelloWorld" to 0.5), GrazieSplittingSpeller(inner).suggestAndRank("myHelloWrold"))
    assertEquals(listOf("Wrold"), asked)
  }

  @Test
  fun `every combination of the parts' suggestions is built`() {
    val inner = object : Speller {
      override fun isMisspelled(word: String) = "q" in word
      override fun isAlien(word: String) = false
      override fun suggestAndRank(word: String) = mapOf(word.replace("q", "a") to 0.5, word.replace("q", "b") to 0.5)
    }
    val speller = GrazieSplittingSpeller(inner, GrazieSplittingSpeller.UserConfig(forceSplittingSize = 2))
    assertEquals(setOf("fooaBara", "foobBara", "fooaBarb", "foobBarb"), speller.suggestAndRank("fooqBarq").keys)
  }
}
