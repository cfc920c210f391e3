package com.intellij.grazie.pro.utils

import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

object IdeUtils {
  fun collectOpenedProjects(): Sequence<Project> = ProjectManager.getInstance().openProjects.asSequence().filter { !it.isDisposed }

  /** Runs [block] to its end while the caller waits; the host shows no progress window. */
  @Suppress("UNUSED_PARAMETER")
  fun <T> runBlockingModalProcess(project: Project, title: String, block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)

  /** The colours of a severity, named after it. */
  @Suppress("UNUSED_PARAMETER")
  fun obtainTextAttributes(severity: HighlightSeverity, project: Project): TextAttributesKey =
    TextAttributesKey.createTextAttributesKey(severity.toString())
}
