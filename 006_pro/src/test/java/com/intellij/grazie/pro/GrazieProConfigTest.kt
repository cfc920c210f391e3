/*
 * Checks GrazieProConfig.State in three ways: per-language parameters set and cleared through
 * withParameter, the default processing mode, and the two-way link between useOxfordSpelling and
 * the two Oxford rule ids in GrazieConfig. The mirroring test pumps the application after each
 * update, so the change is visible in the other config before it is asserted.
 */
package com.intellij.grazie.pro

import ai.grazie.nlp.langs.Language
import ai.grazie.rules.tree.Parameter
import com.intellij.grazie.GrazieConfig
import com.intellij.grazie.pro.GrazieProConfig.State.Processing
import com.intellij.openapi.application.ApplicationManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GrazieProConfigTest {
  private val oxford = setOf("LanguageTool.EN.OXFORD_SPELLING_Z_NOT_S", "LanguageTool.EN.OXFORD_SPELLING_GRAM")

  @Test
  fun parametersAreSetAndRemovedPerLanguage() {
    val a = Parameter("a", "x")
    val b = Parameter("b", "x")
    val state = GrazieProConfig.State().withParameter(Language.ENGLISH, a, "1").withParameter(Language.ENGLISH, b, "2")
    assertEquals(mapOf(Language.ENGLISH to mapOf("a" to "1", "b" to "2")), state.parameters)
    val fewer = state.withParameter(Language.ENGLISH, a, null)
    assertEquals("2", fewer.paramValue(Language.ENGLISH, b))
    assertEquals(null, fewer.paramValue(Language.ENGLISH, a))
    // Clearing the last parameter of a language drops the language's entry itself, leaving an
    // empty map rather than ENGLISH mapped to an empty map.
    assertEquals(emptyMap<Language, Map<String, String>>(), fewer.withParameter(Language.ENGLISH, b, null).parameters)
  }

  @Test
  fun processingIsLocalUnlessChosen() {
    assertEquals(Processing.Local, GrazieProConfig.State().processing)
    // Choosing Cloud changes processing, yet seemsCloudConnected still reports false for a fresh
    // state here.
    assertFalse(GrazieProConfig.State().withProcessing(Processing.Cloud).seemsCloudConnected())
    assertEquals(Processing.Cloud, GrazieProConfig.State().withProcessing(Processing.Cloud).processing)
  }

  @Test
  fun oxfordSpellingIsMirroredBothWays() {
    GrazieProConfig.update { it.withOxfordSpelling(true) }
    ApplicationManager.getApplication().pump()
    assertTrue(GrazieConfig.get().userEnabledRules.containsAll(oxford))
    assertTrue(GrazieProConfig.get().useOxfordSpelling)

    GrazieConfig.update { it.copy(userEnabledRules = it.userEnabledRules - oxford) }
    ApplicationManager.getApplication().pump()
    assertFalse(GrazieProConfig.get().useOxfordSpelling)
    assertTrue(GrazieConfig.get().userDisabledRules.containsAll(oxford))
  }
}
