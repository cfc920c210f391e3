/*
 * Shows an error banner above text editors when Vale annotations apply to a file whose config is
 * missing or flagged as bad. collectNotificationData picks the panel per file and returns a
 * factory, wrapped so that only TextEditor instances get a component. The missing-config panel
 * writes a starter config into the file's content root, refreshes the VFS and opens the new file.
 * Any failure ends in an error notification.
 */
package com.intellij.grazie.pro.vale

import com.intellij.codeInsight.hint.HintUtil
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProNotifications
import com.intellij.grazie.pro.HighlightingUtil
import com.intellij.icons.AllIcons
import com.intellij.ide.scratch.ScratchUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import com.intellij.util.io.createDirectories
import org.intellij.lang.annotations.Language
import java.io.IOException
import java.nio.file.Files
import java.util.function.Function
import javax.swing.JComponent

class ValeEditorNotificationProvider : EditorNotificationProvider, DumbAware {
  companion object {
    private const val stylesDirectory = ".vale-styles"

    /**
     * A true value in a file's user data makes collectNotificationData show the bad-config banner
     * for that file; null or false shows nothing.
     */
    val BAD_CONFIG_FILE = Key<Boolean>("VALE_BAD_CONFIG_FILE")

    /**
     * Starter config written by the create action: styles come from the styles directory, alerts
     * from suggestion level up are reported, and Markdown files use the built-in Vale style.
     */
    @Language("Ini")
    private val configBaseContent = """
      StylesPath = $stylesDirectory

      MinAlertLevel = suggestion

      [*.md]
      BasedOnStyles = Vale""".trimIndent()

    private fun showFailedNotification(project: Project) {
      GrazieProNotifications.showError(
        project, GrazieProBundle.msg("grazie.vale.create.config.file.failed.notification.action.text", ValeAnnotator.configFileName),
        displayId = "grazie.pro.create.vale.config.file.failed"
      )
    }

    /**
     * Adapts a panel factory to the provider contract; a non-text editor yields null, so no banner
     * appears there.
     */
    private fun createProvider(provider: (fileEditor: FileEditor) -> JComponent): Function<in FileEditor, out JComponent?> {
      return Function { editor: FileEditor ->
        if (isAcceptableEditor(editor)) provider(editor) else null
      }
    }

    private fun isAcceptableEditor(editor: FileEditor) : Boolean = editor is TextEditor
  }

  private class ConfigNotFoundNotificationPanel(
    fileEditor: FileEditor,
    private val project: Project,
    private val file: VirtualFile
  ) : EditorNotificationPanel(fileEditor, null, HintUtil.ERROR_COLOR_KEY) {

    init {
      setText(GrazieProBundle.msg("grazie.vale.config.not.found.editor.notification.text"))
      icon(AllIcons.General.Error)
      createActionLabel(GrazieProBundle.msg("grazie.vale.create.config.file.notification.action.text", ValeAnnotator.configFileName)) {
        createAndOpenConfigFile()
      }
    }

    private fun createAndOpenConfigFile() {
      try {
        val fileIndex = ProjectFileIndex.getInstance(project)
        // The config goes into the content root that holds the file; a file outside every content
        // root cannot get one.
        val root = fileIndex.getContentRootForFile(file)
        if (root == null) {
          showFailedNotification(project)
          return
        }

        val configPath = root.toNioPath().resolve(ValeAnnotator.configFileName)
        // Creates the root directory on disk if needed; Files.write then creates the file, or
        // truncates and overwrites an existing one.
        configPath.parent?.createDirectories()
        Files.write(configPath, configBaseContent.toByteArray())

        // The refreshing lookup lets the VFS see the file that was just written before it is
        // opened.
        val actualConfig = VfsUtil.findFile(configPath, true)
        if (actualConfig == null) {
          showFailedNotification(project)
          return
        }

        // Asynchronous recursive refresh of the root, so other views of the tree pick up the new
        // file.
        VfsUtil.markDirtyAndRefresh(true, true, true, root)

        FileEditorManager.getInstance(project).openFile(actualConfig, true)
      }
      catch (e: IOException) {
        Logger.getInstance(ConfigNotFoundNotificationPanel::class.java).error(e)
        showFailedNotification(project)
      }
    }
  }

  private class BadConfigNotificationPanel(
    fileEditor: FileEditor,
    private val project: Project,
    private val configFile: VirtualFile
  ) : EditorNotificationPanel(fileEditor, null, HintUtil.ERROR_COLOR_KEY) {

    init {
      setText(GrazieProBundle.msg("grazie.vale.bad.config.editor.notification.text"))
      icon(AllIcons.General.Error)
      // The open-config link is skipped when this editor already shows the config file.
      if (fileEditor.file != configFile) {
        val openConfigText = GrazieProBundle.msg("grazie.vale.open.config.file.notification.action.text", ValeAnnotator.configFileName)
        createActionLabel(openConfigText) {
          FileEditorManager.getInstance(project).openFile(configFile, true)
        }
      }
      // The second argument is an action id, so this link runs the registered sync action.
      createActionLabel(GrazieProBundle.msg("grazie.vale.sync.config.file.notification.action.text"), "Grazie.Pro.SyncValeConfig")
    }
  }

  override fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent?> {
    // No banner appears when Vale annotations are off or highlighting is disabled for the file,
    // nor for scratch files.
    if (!GrazieProConfig.get().enableValeAnnotations || !HighlightingUtil.shouldEnableHighlighting(project, file)) {
      return EditorNotificationProvider.CONST_NULL
    }

    if (ScratchUtil.isScratch(file)) {
      return EditorNotificationProvider.CONST_NULL
    }

    // A missing config takes precedence over the bad-config flag, which is read only once a config
    // is found.
    val config = ValeAnnotator.locateConfigFile(project, file)
    return if (config == null) {
      createProvider { fileEditor -> ConfigNotFoundNotificationPanel(fileEditor, project, file) }
    }
    else if (file.getUserData(BAD_CONFIG_FILE) == true) {
      createProvider { fileEditor -> BadConfigNotificationPanel(fileEditor, project, config) }
    }
    else {
      EditorNotificationProvider.CONST_NULL
    }
  }
}
