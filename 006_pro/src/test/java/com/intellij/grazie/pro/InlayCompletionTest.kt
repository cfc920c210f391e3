/*
 * Drives inline completion through a real editor. Typed characters go through the registered typed
 * handler, and Tab, Escape and Backspace go through handlers wrapped around the editor's own ones.
 * Each step pumps the application, so queued suggestion work has finished before the inlay is
 * read. Plain-text suggestions come from ProseCompletionContributor, while yaml files get a
 * contributor with a fixed list. Usage reporting is checked through the text of the last logged
 * VarargEventId event, which carries lengths and a result.
 */
package com.intellij.grazie.pro

import ai.grazie.nlc.CompletionTextSplit
import ai.grazie.nlp.langs.Language
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate
import com.intellij.grazie.pro.nlc.ide.ByWordInsertHandler.calcPartToInsertOnTab
import com.intellij.grazie.pro.nlc.ide.language.ProseCompletionContributor
import com.intellij.grazie.pro.nlc.ide.language.TextCompletionContributor
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class InlayCompletionTest {
  private val dir = Files.createTempDirectory("inlay")
  private val project = Project(dir)

  private fun open(name: String, text: String): Editor {
    val path = Files.writeString(dir.resolve(name), text)
    return EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(VirtualFile.find(path)), project)
      .also { it.caretModel.moveToOffset(text.length) }
  }

  private fun Editor.type(keys: String) = keys.forEach { TypedHandlerDelegate.type(this, it); ApplicationManager.getApplication().pump() }

  private fun Editor.press(id: String, pump: Boolean = true) {
    EditorActionManager.getInstance().getActionHandler(id).execute(this, caretModel, DataContext())
    if (pump) ApplicationManager.getApplication().pump()
  }

  /**
   * Null when no inlay sits at the caret; the tests use this to check that an inlay was removed or
   * never shown.
   */
  private val Editor.inlay get() = InlayCompletion.getInstance().findInlayAtCaret(this)?.renderer?.text

  private val lastUsage get() = VarargEventId.logged.last()

  @Test
  fun inlayIsShownPartlyAcceptedAndRejected() {
    val editor = open("life.txt", "The quick brown fox. ")
    editor.type("The qui")
    assertEquals("ck brown", editor.inlay)
    assertTrue(lastUsage.contains("shown]") && lastUsage.contains("shown_length=10"), lastUsage)
    // Tab inserts only the next word, "ck", so the document gains 2 characters and " brown" stays
    // as the inlay; the event reports inserted_length=2 and PartiallyAccepted.
    editor.press("EditorTab")
    assertEquals("The quick brown fox. The quick", editor.document.text)
    assertEquals(" brown", editor.inlay)
    assertTrue(lastUsage.contains("inserted_length=2 result=PartiallyAccepted"), lastUsage)
    // Escape removes the rest of the inlay and logs a Rejected result.
    editor.press("EditorEscape")
    assertEquals(null, editor.inlay)
    assertTrue(lastUsage.contains("inserted_length=6 result=Rejected"), lastUsage)
  }

  @Test
  fun typingConsumesAMatchingPrefixAndRejectsOtherText() {
    val editor = open("typed.txt", "The quick brown fox. The qu")
    editor.type("i")
    // The event count is taken here, so the next step can show that typing "c", which matches the
    // inlay's next character, only shortens the inlay and logs nothing.
    val reported = VarargEventId.logged.size
    editor.type("c")
    assertEquals("k brown", editor.inlay)
    assertEquals(reported, VarargEventId.logged.size)
    // A character that does not match the inlay removes it and logs Rejected.
    editor.type("x")
    assertEquals(null, editor.inlay)
    assertTrue(lastUsage.contains("result=Rejected"), lastUsage)
  }

  @Test
  fun deletionPutsTheTextBackBeforeTheInlay() {
    val editor = open("deleted.txt", "The quick brown fox. The quic")
    editor.type("k")
    // Without pumping, the inlay already shows "k brown" again at once; pumping afterwards leaves
    // it unchanged.
    editor.press("EditorBackSpace", pump = false)
    assertEquals("k brown", editor.inlay)
    ApplicationManager.getApplication().pump()
    assertEquals("k brown", editor.inlay)
  }

  @Test
  fun noInlayBeforeOtherTextOrWithASelection() {
    val editor = open("placed.txt", "The quick brown fox. The qu fox.")
    // "The quick brown fox. " is 21 characters and "The qu" brings it to 27, so the caret sits
    // before " fox." and text follows it, and no inlay is offered there.
    editor.caretModel.moveToOffset(27)
    editor.type("i")
    assertEquals(null, editor.inlay)
    editor.caretModel.moveToOffset(editor.document.textLength)
    editor.type(" The qui")
    assertEquals("ck brown", editor.inlay)
    // Any selection hides the inlay, even one away from the caret.
    editor.selectionModel.setSelection(0, 3)
    assertEquals(null, editor.inlay)
  }

  @Test
  fun completionsMustExtendTheTypedPrefix() {
    // The apostrophe stays in the word: "It's don'" splits into context "It's " and prefix "don'".
    assertEquals(listOf("It's ", "don'"), CompletionTextSplit.of("It's don'").let { listOf(it.context, it.prefix) })
    // The yaml contributor offers quil, Quilt, quilting and quilt for the prefix quil; the inlay
    // shown is "ting", the rest of quilting.
    val editor = open("prefix.yaml", "# qui")
    editor.type("l")
    assertEquals("ting", editor.inlay)
  }

  @Test
  fun tabInsertsTheNextWordWithTheSpaceBeforeIt() {
    assertEquals("ck", calcPartToInsertOnTab("ck brown fox"))
    // Leading whitespace, here a space and a tab, goes in together with the word after it.
    assertEquals(" \tbrown", calcPartToInsertOnTab(" \tbrown fox"))
    assertEquals("", calcPartToInsertOnTab(""))
  }

  companion object {
    /**
     * Runs once when the class loads, before any test opens an editor; each wrapper receives the
     * handler it replaces, so the editor's default action still runs beneath it.
     */
    init {
      ExtensionPointName.register("com.intellij.typedHandler", "", GrazieProTypedHandler())
      ExtensionPointName.register("com.intellij.completion.contributor", "TEXT", ProseCompletionContributor())
      ExtensionPointName.register("com.intellij.completion.contributor", "yaml", object : TextCompletionContributor() {
        override fun calcSuggestions(file: PsiFile, offset: Int) =
          CalculatedSuggestions(linkedSetOf("quil", "Quilt", "quilting", "quilt"), CompletionTextSplit("# ", "quil"), Language.ENGLISH)
      })
      val m = EditorActionManager.getInstance()
      m.setActionHandler("EditorTab", InlayCompletion.AcceptHandler(m.getActionHandler("EditorTab")))
      m.setActionHandler("EditorEscape", InlayCompletion.EscapeHandler(m.getActionHandler("EditorEscape")))
      m.setActionHandler("EditorBackSpace", InlayCompletion.BackspaceHandler(m.getActionHandler("EditorBackSpace")))
    }
  }
}
