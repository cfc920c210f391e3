/*
 * Offers a quick fix that switches one Vale rule off in the .vale.ini that
 * ValeAnnotator.locateConfigFile finds for the current file. The fix is available only when both a
 * section name and that config file can be found. Invoking it reads the INI, sets the rule to NO
 * in the chosen section and writes the file back. It then refreshes the virtual file and restarts
 * highlighting, so the annotations are recomputed against the new settings.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInspection.SuppressIntentionAction
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.lang.Language
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiFile

/** Switches the Vale check [rule] off (`Style.Rule = NO`) in the governing .vale.ini: in the `[*.ext]` section of the file's type, or in `[*]`. */
class DisableValeRuleIntention private constructor(private val rule: String, private val forFileType: Boolean) : SuppressIntentionAction() {
  override fun getText() = GrazieProBundle.msg(if (forFileType) "grazie.vale.disable.rule.file.type.intention.text" else "grazie.vale.disable.rule.intention.text", rule)

  override fun getFamilyName() = GrazieProBundle.msg("grazie.vale.disable.rule.intention.family")

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile) = section(file) != null && config(project, file) != null

  override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
    val config = config(project, file) ?: return
    // The INI is written through java.io rather than the VFS, so the refresh that follows is
    // needed before anything reads the config again.
    readIniFile(config).apply { put(section(file), rule, "NO") }.store(config.toNioPath().toFile())
    VfsUtil.markDirtyAndRefresh(true, false, false, config)
    DaemonCodeAnalyzer.getInstance(project).restart()
  }

  /**
   * Returns false, so the platform does not wrap invoke in a write action; invoke writes the file
   * and refreshes it itself.
   */
  override fun startInWriteAction() = false

  /**
   * For a file-type fix, readme.md gives the section *.md; a file with no extension or no virtual
   * file gives null, which makes isAvailable false.
   */
  private fun section(file: PsiFile) = if (forFileType) file.virtualFile?.extension?.let { "*.$it" } else "*"

  private fun config(project: Project, file: PsiFile) = file.virtualFile?.let { runReadAction { ValeAnnotator.locateConfigFile(project, it) } }

  companion object {
    /** One fix: for [language]'s file type, or for every file when it is null. */
    fun createIgnoreFixes(rule: String, language: Language?): List<SuppressIntentionAction> = listOf(DisableValeRuleIntention(rule, language != null))
  }
}
