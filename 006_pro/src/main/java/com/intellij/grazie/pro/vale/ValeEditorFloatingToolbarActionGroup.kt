/*
 * Action group that shows its children only while the open file is the Vale config actually
 * resolved for that same file by ValeAnnotator. Any other file, or missing project or file data,
 * hides and disables the whole group.
 */
package com.intellij.grazie.pro.vale

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAware

class ValeEditorFloatingToolbarActionGroup : DefaultActionGroup(), DumbAware {
  override fun update(event: AnActionEvent) {
    super.update(event)
    event.presentation.isEnabledAndVisible = isConfigFile(event.dataContext)
  }

  private fun isConfigFile(dataContext: DataContext): Boolean {
    val project = dataContext.getData(CommonDataKeys.PROJECT) ?: return false
    val file = dataContext.getData(CommonDataKeys.VIRTUAL_FILE) ?: return false

    // Only the config file that is actually in effect for this file counts
    if (file.name == ValeAnnotator.configFileName) {
      val actualConfig = ValeAnnotator.locateConfigFile(project, file)
      // A same-named file that is shadowed by another config does not count.
      return file == actualConfig
    }

    return false
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Update runs on a background thread, so the config lookup stays off the UI thread.
    return ActionUpdateThread.BGT
  }
}
