/*
 * Action that is enabled only when a Vale configuration can be located for the selected file, and
 * that runs `vale sync` for it in a cancellable background task. `update` and `actionPerformed`
 * both resolve the config through `ValeAnnotator.locateConfigFile`. If the executable is invalid,
 * the task shows that notification and stops. On exit code 0 it clears the bad-config marker on
 * all open editors' files, refreshes the selected file's content root and re-evaluates editor
 * notifications before reporting success. Any other outcome produces a warning.
 */
package com.intellij.grazie.pro.vale

import com.intellij.execution.util.ExecUtil
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotifications
import com.intellij.util.concurrency.annotations.RequiresReadLockAbsence

/**
 * Runs the `vale sync` command for the Vale configuration file
 * that applies to the selected file.
 */
internal class SyncValeConfigAction : DumbAwareAction() {
  /**
   * `update` runs on a background thread instead of the UI thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    // These throw if the data is missing; `update` hides the action when either value is null.
    val project = e.getRequiredData(CommonDataKeys.PROJECT)
    val configFile = e.getRequiredData(CommonDataKeys.VIRTUAL_FILE)

    // When no config applies, the action ends without any notification.
    val baseConfig = ValeAnnotator.locateConfigFile(project, configFile) ?: return
    val title = GrazieProBundle.msg("grazie.sync.vale.config.background.task.title")

    // The `true` argument makes the task cancellable.
    ProgressManager.getInstance().run(object : Task.Backgroundable(project, title, true) {
      override fun run(indicator: ProgressIndicator) {
        if (!ValeAnnotator.hasValidExecutable()) {
          ValeAnnotator.showInvalidExecutableNotification(project)
          return
        }

        val command = ValeAnnotator.buildCommand(baseConfig).withParameters("sync")
        // Failure to launch the process becomes a failed Result, so it reaches the warning branch
        // just like a nonzero exit code.
        val result = runCatching { ExecUtil.execAndGetOutput(command) }

        if (result.isSuccess && result.getOrThrow().exitCode == 0) {
          // Drops stale bad-config state so the refresh below does not show old warnings.
          FileEditorManager.getInstance(project).openFiles.forEach { it.putUserData(ValeEditorNotificationProvider.BAD_CONFIG_FILE, null) }
          // Refreshes the selected file's content root, not the root of `baseConfig`.
          refreshRoot(project, configFile)
          EditorNotifications.getInstance(project).updateAllNotifications()
          GrazieProNotifications.showInfo(
            project,
            GrazieProBundle.msg("grazie.sync.vale.config.notification.title"),
            GrazieProBundle.msg("grazie.sync.vale.config.success.notification.text"),
            "grazie.pro.vale.configuration.sync.successful"
          )
        } else {
          GrazieProNotifications.showWarning(
            project,
            GrazieProBundle.msg("grazie.sync.vale.config.notification.title"),
            GrazieProBundle.msg("grazie.sync.vale.config.failed.notification.text"),
            "grazie.pro.vale.configuration.sync.failed"
          )
        }
      }
    })
  }

  @RequiresReadLockAbsence
  private fun refreshRoot(project: Project, virtualFile: VirtualFile) {
    // The index lookup needs a read lock, but the refresh below must run without one.
    val rootOfLocalConfigFile = runReadAction { ProjectFileIndex.getInstance(project).getContentRootForFile(virtualFile) }
    // Asynchronous, recursive refresh that reloads children, so files created by the sync become
    // visible.
    VfsUtil.markDirtyAndRefresh(true, true, true, rootOfLocalConfigFile)
  }

  override fun update(e: AnActionEvent) {
    val project = e.getData(CommonDataKeys.PROJECT)
    val configFile = e.getData(CommonDataKeys.VIRTUAL_FILE)
    if (project != null && configFile != null) {
      // When no config is found, the action stays visible but is disabled.
      e.presentation.isEnabled = ValeAnnotator.locateConfigFile(project, configFile) != null
    } else {
      e.presentation.isEnabledAndVisible = false
    }
  }
}
