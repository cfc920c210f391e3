/*
 * Tests the text checker end to end. Each test writes files under a temporary root and opens them
 * as a project. It takes every checked text of one file, runs the checker on each text and drops
 * what the filter ignores. It then compares each problem, rendered as its highlighted text
 * followed by "→" and each replacement, with the expected list. Settings a test changes are
 * restored in a finally block, so a failed assertion cannot leak them into other tests.
 */
package com.intellij.grazie.pro.yaml

import com.intellij.grazie.GrazieConfig
import com.intellij.grazie.jlanguage.Lang
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProTextChecker
import com.intellij.grazie.pro.HighlightingUtil
import com.intellij.grazie.pro.ui.GrazieProConfigurable
import com.intellij.grazie.text.TextProblem
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import java.awt.Component
import java.awt.Container
import java.nio.file.Path
import javax.swing.JComboBox
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GrazieProTextCheckerTest {
  @TempDir
  lateinit var root: Path
  /**
   * Lazy, so the project is built only when first used, after JUnit has injected root.
   */
  private val project by lazy { Project(root) }
  private val filter = BundledStyleGuideProblemFilter()

  /**
   * Creates missing parent directories so that nested paths such as docs/sub/b.md work, and
   * returns the written Path.
   */
  private fun write(path: String, text: String) = root.resolve(path).apply { parent.createDirectories(); writeText(text) }

  private fun texts(path: String, text: String) =
    HighlightingUtil.getCheckedFileTexts(PsiManager.getInstance(project).findFile(VirtualFile.find(write(path, text))).viewProvider)

  /**
   * Only the first highlight range is shown. An empty replacement leaves a bare arrow, as in
   * "actually→".
   */
  private fun show(p: TextProblem) = p.highlightRanges[0].subSequence(p.text).toString() + p.suggestions.joinToString("") { "→" + it.replacement() }

  /** What the checker reports on the file, less what the filter ignores. */
  private fun check(path: String, text: String) = texts(path, text).flatMap { GrazieProTextChecker().check(it) }.filterNot(filter::shouldIgnore).map(::show)

  /**
   * Searches the component tree depth-first by name and gives null when nothing matches.
   */
  private fun find(c: Component, name: String): Component? = if (c.name == name) c else (c as? Container)?.components?.firstNotNullOfOrNull { find(it, name) }

  @Test
  fun ruleSetsReportWithFixesAndTheSettingsParameters() {
    assertEquals(listOf("don't→don’t", "250000→250,000"), check("a.txt", "I don't know. The city has 250000 residents.\n"))
    // Selecting a value in the settings page and applying it is how the parameter reaches the
    // checker.
    val page = GrazieProConfigurable()
    (find(page.createComponent(), "parameters.en.numberFormatting") as JComboBox<*>).selectedItem = "narrowNbsp"
    page.apply()
    try {
      // Same number as before, now grouped with U+202F instead of a comma.
      assertEquals(listOf("250000→250\u202f000"), check("b.txt", "The city has 250000 residents.\n"))
    }
    finally {
      // Clears every stored parameter, not just the one this test set.
      GrazieProConfig.update { it.copy(parameters = emptyMap()) }
    }
  }

  @Test
  fun bundledRulesRunAsEnabled() {
    val text = "Any and all claims are actually void. That is crazy.\n"
    // "Any and all" offers two options: "Any" and "All".
    assertEquals(listOf("Any and all→Any→All", "crazy→surprising→wild"), check("a.txt", text))
    val prev = GrazieConfig.get()
    GrazieConfig.update { it.copy(userEnabledRules = setOf("Bundled.Yaml.En.Legal.Contracts.actually"), userDisabledRules = setOf("Bundled.Yaml.En.Legal.Generic.couplets")) }
    try {
      // The enabled rule adds "actually" with an empty fix, and the disabled couplets rule drops
      // "Any and all".
      assertEquals(listOf("actually→", "crazy→surprising→wild"), check("b.txt", text))
    }
    finally {
      GrazieConfig.update { prev }
    }
  }

  @Test
  fun nearestRuleFileAppliesByScope() {
    write(".grazie.yaml", "- {extends: existence, message: outer, tokens: [shop]}\n")
    write("docs/.grazie.yaml", """
      - {extends: existence, message: "No '%s'.", tokens: [foobar]}
      - {extends: existence, message: comments only, tokens: [widget], scope: comment}
      - {extends: existence, message: Two heading levels at most., nonword: true, scope: raw, tokens: ['^#{3,}']}
    """.trimIndent())
    // The outer file's "shop" rule is not expected here, and neither is the comment-only "widget"
    // rule.
    assertEquals(listOf("###", "foobar"), check("docs/sub/b.md", "### Deep heading\n\nWe use foobar, a widget and the shop here.\n"))
  }

  @Test
  fun languageRuleFileAppliesToItsLanguageOnly() {
    write("lang/.grazie.en.yaml", "- {extends: substitution, message: \"'%s', not '%s'\", swap: {widget: gadget}}\n")
    assertEquals(listOf("widget→gadget"), check("lang/en.txt", "The widget works.\n"))
    // The English-only rule file gives nothing on Russian text.
    assertEquals(listOf<String>(), check("lang/ru.txt", "Этот widget работает хорошо.\n"))
  }

  @Test
  fun brokenRuleFileGivesNoRules() {
    write(".grazie.yaml", "- {extends: existence, message: outer, tokens: [widget]}\n")
    write("bad/.grazie.yaml", "- extends: existence\n  tokens: [widget\n")
    // The broken nearer file yields no problems, and the outer "widget" rule does not apply in its
    // place.
    assertEquals(listOf<String>(), check("bad/a.txt", "The widget works.\n"))
  }

  @Test
  fun filterKeepsAlexWordsOnlyInTheirFlaggedSense() {
    val texts = texts("a.txt", "The disabled flag, Mrs. Smith, a dumb-aware index, BI tools and a bi-weekly call.\n\nYank the line in vim.\n\n" +
                               "A dumb idea for bi readers.\nYank it.\n")
    val all = texts.flatMap { YamlRuleWrapper.checkRules(it, Lang.AMERICAN_ENGLISH, BundledYamlChecker.enRules(), false) }
    // From the same words, only these three survive the filter.
    assertEquals(listOf("dumb", "bi", "Yank"), all.filterNot(filter::shouldIgnore).map { it.highlightRanges[0].subSequence(it.text).toString() })
  }
}
