/*
 * Offers to open the YAML definition of a Vale rule in an editor. It is available only when that
 * file exists under the style path that obtainStylePathFromConfig derives for the current file.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** Opens the YAML file of the Vale check [rule] (`Style.Rule` → `StylesPath/Style/Rule.yml`). */
class EditValeRuleIntention(private val rule: String) : IntentionAction {
  override fun getText() = GrazieProBundle.msg("grazie.vale.edit.rule.intention.text", rule)

  override fun getFamilyName() = GrazieProBundle.msg("grazie.vale.edit.rule.intention.family")

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile) = ruleFile(project, file) != null

  override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
    ruleFile(project, file)?.let { FileEditorManager.getInstance(project).openFile(it, true) }
  }

  override fun startInWriteAction() = false

  /**
   * Only the first dot becomes a slash, so Mine.Utilize resolves to Mine/Utilize.yml relative to
   * the style directory.
   */
  private fun ruleFile(project: Project, file: PsiFile) = file.virtualFile
    ?.let { ValeAnnotator.obtainStylePathFromConfig(project, it) }?.findFileByRelativePath(rule.replaceFirst('.', '/') + ".yml")
}
