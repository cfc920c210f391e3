/*
 * Tests the Vale integration end to end through the stubs/vale executable and directly through its
 * helper types. Each test gets its own temporary directory, with the project in folder p, and
 * disposes the project afterwards. Annotation runs ValeAnnotator's collect, run and apply steps in
 * order, stopping at the first null. Fixes are checked by the text they leave, and config lookup
 * by which .vale.ini or style directory a path resolves to.
 */
package com.intellij.grazie.pro.vale

import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.notification.Notification
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class ValeTest {
  @TempDir lateinit var dir: Path
  /**
   * Lazy, so the project is built only after JUnit has injected dir for the current test.
   */
  private val project by lazy { Project(dir.resolve("p")) }

  @AfterEach
  fun close() = Disposer.dispose(project)

  /** Writes [text] at [path] under the project folder p (or "../" outside it). */
  private fun write(path: String, text: String): VirtualFile {
    // The directories come from the normalised path, so "../x" lands beside p inside the temporary
    // directory, while the file name comes from the path as given.
    val file = Files.createDirectories(dir.resolve("p").resolve(path).normalize().parent).resolve(Path.of(path).fileName)
    return VirtualFile.find(Files.writeString(file, text))!!
  }

  private fun psi(file: VirtualFile): PsiFile = PsiManager.getInstance(project).findFile(file)!!

  /**
   * Follows the external-annotator order; a null from collectInformation or doAnnotate stops the
   * chain and leaves no annotations.
   */
  private fun annotate(file: PsiFile) = AnnotationHolder(file).also { holder ->
    ValeAnnotator().run { collectInformation(file)?.let(::doAnnotate)?.let { apply(file, it, holder) } }
  }.annotations

  private fun problem(match: String, text: String, name: String = "", vararg params: String, severity: ValeSeverity = ValeSeverity.ERROR): ValeProblem {
    val start = text.indexOf(match)
    val column = start - text.lastIndexOf('\n', start - 1)
    return ValeProblem(ValeAction(name, params.toList()), "S.R", "", text.take(start).count { it == '\n' } + 1, "", "m", severity,
                       listOf(column, column + match.length - 1), match)
  }

  /** The text after the fix for Vale's alert on [match]; null when Vale's action gives no fix. */
  private fun fixed(text: String, match: String, name: String, vararg params: String): String? {
    // The name comes from the text's hash and the parameter count, so the cases in one test do not
    // overwrite each other's files.
    val file = psi(write("f${text.hashCode()}${params.size}.md", text))
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)
    val problem = problem(match, text, name, *params)
    // createFix returns null when the action cannot be applied, and fixed then returns null
    // without touching the document.
    val fix = with(ValeReplaceQuickFix) { problem.createFix(file, document, problem.obtainDocumentRange(document)) } ?: return null
    fix.invoke(project, null, file)
    return document.text
  }

  @Test
  fun annotatorRunsValeAndItsIgnoreFixSwitchesTheRuleOff() {
    write(".vale.ini", "StylesPath = styles\n\n[*.md]\nBasedOnStyles = Mine\n")
    write("styles/Mine/Utilize.yml", "extends: substitution\nmessage: \"Use '%s' instead of '%s'.\"\nlevel: error\nswap:\n  utilize: use\n")
    val file = psi(write("docs/a.md", "# A\n\nWe utilize it.\n"))
    GrazieProConfig.update { it.copy(enableValeAnnotations = true, valeBinaryPath = Path.of("stubs/vale").toAbsolutePath().toString()) }

    // Two annotations come back: the alert with its replace and disable fixes, and a second one
    // offering only the edit fix.
    val (alert, silent) = annotate(file)
    assertEquals("Vale error: Use 'use' instead of 'utilize'.", alert.message)
    assertEquals("utilize", alert.range.subSequence(file.text).toString())
    assertEquals(listOf("Replace with 'use'", "Disable Vale rule Mine.Utilize for this file type"), alert.fixes.map { it.text })
    assertEquals(listOf("Edit Vale rule Mine.Utilize"), silent.fixes.map { it.text })

    alert.fixes[1].invoke(project, null, file)
    // The disable fix adds Mine.Utilize = NO under [*.md], and a second run reports nothing.
    assertTrue(Files.readString(dir.resolve("p/.vale.ini")).contains("[*.md]\nBasedOnStyles = Mine\nMine.Utilize = NO"))
    assertEquals(emptyList<Any>(), annotate(file))
  }

  @Test
  fun invalidExecutableNotificationTurnsValeOff() {
    write(".vale.ini", "StylesPath = styles\n")
    val file = psi(write("a.md", "Text.\n"))
    // A path that points to no executable yields no annotations and a notification whose Disable
    // Vale action clears enableValeAnnotations.
    GrazieProConfig.update { it.copy(enableValeAnnotations = true, valeBinaryPath = dir.resolve("none").toString()) }
    assertEquals(emptyList<Any>(), annotate(file))
    val disable = Notification.shown.last().actions.single { it.templateText == "Disable Vale" }
    disable.actionPerformed(AnActionEvent(DataContext()))
    assertFalse(GrazieProConfig.get().enableValeAnnotations)
  }

  @Test
  fun fixesFollowValesActions() {
    assertEquals("We\nuse it.", fixed("We\nutilize it.", "utilize", "replace", "use"))
    assertEquals("It works.", fixed("It basically works.", "basically", "remove"))
    assertEquals("works.", fixed("Basically works.", "Basically", "remove"))
    // The edit replace action applies a regex and a replacement: -(\w) with $1 turns e-mail into
    // email.
    assertEquals("an email", fixed("an e-mail", "e-mail", "edit", "replace", "-(\\w)", "$1"))
    assertEquals("Stop", fixed("Stop!!!", "Stop!!!", "edit", "trim", "!"))
    assertEquals("the team", fixed("the \"team\"", "\"team\"", "edit", "remove", "\""))
    // The split index is 0-based: "and/or" split on "/" gives and and or, and index 1 keeps or.
    assertEquals("x or", fixed("x and/or", "and/or", "edit", "split", "/", "1"))
  }

  @Test
  fun noFixForActionsItCannotApply() {
    // Index 2 is past the two parts, a missing index gives no fix, and a suggest action gives no
    // fix either.
    assertNull(fixed("and/or", "and/or", "edit", "split", "/", "2"))
    assertNull(fixed("and/or", "and/or", "edit", "split", "/"))
    assertNull(fixed("and/or", "and/or", "suggest", "spellings"))
  }

  @Test
  fun documentRangeComesFromVale1BasedLineAndInclusiveSpan() {
    val document = FileDocumentManager.getInstance().getDocument(write("r.md", "ab\ncd efg\n"))
    assertEquals("efg", document.getText(problem("efg", document.text).obtainDocumentRange(document)))
    assertEquals("ab", document.getText(problem("ab", document.text).copy(line = 0).obtainDocumentRange(document)))
  }

  @Test
  fun severityDecodesValesNamesOnly() {
    assertSame(ValeSeverity.WARNING, Json.decodeFromString(ValeSeveritySerializer, "\"warning\""))
    // Names are case-sensitive: "Warning" is refused with IllegalStateException.
    assertThrows(IllegalStateException::class.java) { Json.decodeFromString(ValeSeveritySerializer, "\"Warning\"") }
    assertEquals(listOf("Vale suggestion: m", "Vale warning: m", "Vale error: m"),
                 listOf(ValeSeverity.SUGGESTION, ValeSeverity.WARNING, ValeSeverity.ERROR).map { problem("", "", severity = it).toDisplayMessage() })
  }

  @Test
  fun configIsTheNearestValeIniInsideTheProject() {
    // The .vale.ini above the project is ignored, so y.md at the project root has no config, while
    // sub/deep/x.md resolves to sub/.vale.ini and a rule under sub/st counts as inside the style
    // directory.
    write("../.vale.ini", "StylesPath = styles\n")
    val config = write("sub/.vale.ini", "StylesPath = st\n")
    val rule = write("sub/st/S/R.yml", "")
    assertEquals(config, ValeAnnotator.locateConfigFile(project, write("sub/deep/x.md", "")))
    assertNull(ValeAnnotator.locateConfigFile(project, write("y.md", "")))
    assertTrue(ValeAnnotator.isUnderStyleDirectory(project, rule))
    assertFalse(ValeAnnotator.isUnderStyleDirectory(project, config))
  }
}
