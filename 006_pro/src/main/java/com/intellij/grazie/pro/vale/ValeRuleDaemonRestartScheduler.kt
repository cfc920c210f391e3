/*
 * Restarts code analysis after edits to Vale rule files. A project startup activity calls
 * startListening, which attaches a document listener for all editor documents with this service as
 * its disposable parent. It also starts a coroutine that consumes the change flow. The listener
 * forwards only documents whose files can be Vale rules and sit under a style directory. The
 * collector waits for a one-second pause, saves the document in a write action, and then restarts
 * the daemon.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

@Service(Service.Level.PROJECT)
class ValeRuleDaemonRestartScheduler(
  private val project: Project,
  private val coroutineScope: CoroutineScope
) : Disposable {
  /**
   * With one replay slot and DROP_OLDEST, tryEmit succeeds and the check in scheduleRestart holds,
   * and a newer document replaces an older one that is still pending.
   */
  private val changeEvents = MutableSharedFlow<Document>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  private fun startListening() {
    val eventMulticaster = EditorFactory.getInstance().eventMulticaster
    eventMulticaster.addDocumentListener(ValeRuleListener(), this)
    coroutineScope.launch {
      // debounce passes on only the last document after edits pause for a second, so quick edits
      // to two rule files save only the later one, and collectLatest cancels a save and restart
      // still running when a new document arrives.
      changeEvents.debounce(1.seconds).collectLatest {
        writeAction {
          FileDocumentManager.getInstance().saveDocument(it)
        }
        DaemonCodeAnalyzer.getInstance(project).restart()
      }
    }
  }

  private fun scheduleRestart(document: Document) {
    check(changeEvents.tryEmit(document))
  }

  override fun dispose() {
    // serves as the parent disposable of the document listener
  }

  private inner class ValeRuleListener : DocumentListener {
    override fun documentChanged(event: DocumentEvent) {
      val document = event.document
      val file = FileDocumentManager.getInstance().getFile(document) ?: return
      if (!ValeAnnotator.canBeValeRuleFile(file)) {
        return
      }
      if (!ValeAnnotator.isUnderStyleDirectory(project, file)) {
        return
      }
      scheduleRestart(document)
    }
  }

  class Activity : ProjectActivity {
    override suspend fun execute(project: Project) {
      project.service<ValeRuleDaemonRestartScheduler>().startListening()
    }
  }
}
