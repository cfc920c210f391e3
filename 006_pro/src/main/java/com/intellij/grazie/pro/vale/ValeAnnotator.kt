/*
 * Runs the Vale command-line linter on local files and turns its JSON findings into editor
 * annotations. collectInformation decides whether a file qualifies and captures its document.
 * doAnnotate then checks the executable with --version, finds the nearest .vale.ini, validates it
 * with ls-config, pipes the document text to Vale on stdin and parses the JSON output. apply turns
 * each problem into a style-suggestion annotation with fixes. The file's BAD_CONFIG_FILE user data
 * is set when validation or linting fails and cleared after validation passes, which drives the
 * editor notifications.
 */
package com.intellij.grazie.pro.vale

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.util.ExecUtil
import com.intellij.grazie.ide.TextProblemSeverities
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.HighlightingUtil
import com.intellij.grazie.pro.utils.IdeUtils
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.ExternalAnnotator
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.ui.EditorNotifications
import com.intellij.util.concurrency.annotations.RequiresReadLock
import kotlinx.serialization.json.Json

class ValeAnnotator : ExternalAnnotator<ValeAnnotator.InitialInfo, ValeAnnotator.AnalysisResult>(), DumbAware {

  data class InitialInfo(val file: PsiFile, val document: Document)

  class AnalysisResult(val problems: Array<ValeProblem>)

  override fun collectInformation(file: PsiFile): InitialInfo? {
    /**
     * Returning null here skips the rest of the pipeline, so doAnnotate receives null and returns
     * at once.
     */
    if (!GrazieProConfig.get().enableValeAnnotations || !HighlightingUtil.shouldEnableHighlighting(file)) {
      return null
    }

    return when {
      // Only PSI in the view provider's base language and files on the local file system qualify,
      // because Vale is given a path and the raw text; other language views of the same file get
      // null.
      isFileWithBaseLanguage(file) && file.virtualFile?.isInLocalFileSystem == true ->
        PsiDocumentManager.getInstance(file.project).getDocument(file)?.let{ InitialInfo(file, it) }
      else -> null
    }
  }

  override fun getPairedBatchInspectionShortName(): String = ValeProblemInspection.INSPECTION_SHORT_NAME

  override fun doAnnotate(collectedInfo: InitialInfo?): AnalysisResult? {
    if (collectedInfo == null) return null

    val project = collectedInfo.file.project
    val file = collectedInfo.file.virtualFile ?: return null
    // A file without an extension is skipped because the extension becomes the --ext argument that
    // tells Vale how to parse stdin.
    val extension = file.extension ?: return null

    // The check starts a Vale process on every pass, so a missing binary shows a notification each
    // time instead of failing silently.
    if (!hasValidExecutable()) {
      showInvalidExecutableNotification(project)
      return null
    }

    // locateConfigFile needs a read lock, which doAnnotate does not hold by itself.
    val configFile = runReadAction {
      locateConfigFile(project, file)
    }

    if (configFile == null) {
      return null
    }

    if (!isValidConfig(configFile)) {
      file.putUserData(ValeEditorNotificationProvider.BAD_CONFIG_FILE, true)
      EditorNotifications.getInstance(project).updateAllNotifications()
      return null
    }

    // The flag is cleared only after validation passes, and no notification refresh follows here.
    file.putUserData(ValeEditorNotificationProvider.BAD_CONFIG_FILE, null)

    val commandLine = buildLintCommand(extension, configFile)

    val output = runCatching {
      executeCommand(commandLine, collectedInfo.document.immutableCharSequence)
    }.getOrLogException(logger<ValeAnnotator>()) ?: return null

    // With --no-exit, style findings do not change the exit code, so a non-zero code is treated as
    // a configuration failure.
    if (output.exitCode != 0) {
      file.putUserData(ValeEditorNotificationProvider.BAD_CONFIG_FILE, true)
      EditorNotifications.getInstance(project).updateAllNotifications()
      return null
    }

    // Vale's JSON maps each input name to its alerts; text sent on stdin yields one key, and any
    // other count gives no result.
    val problems = Json.decodeFromString<Map<String, Array<ValeProblem>>>(output.stdout)
    return when (problems.size) {
      1 -> AnalysisResult(problems.values.first())
      else -> null
    }
  }

  override fun apply(file: PsiFile, annotationResult: AnalysisResult?, holder: AnnotationHolder) {
    if (annotationResult == null) return

    val project = file.project
    val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return

    // Each problem produces two annotations over the same range: a visible one with its fixes and
    // a silent one that carries only the edit-rule intention.
    for (problem in annotationResult.problems) {
      val severity = TextProblemSeverities.STYLE_SUGGESTION
      val textRange = problem.obtainDocumentRange(document)
      val builder = holder.newAnnotation(severity, problem.toDisplayMessage())
        .textAttributes(IdeUtils.obtainTextAttributes(severity, project))
        .range(textRange)

      // with(ValeReplaceQuickFix) brings the createFix extension into scope; it may return null
      // when no replacement applies.
      val replaceFix = with(ValeReplaceQuickFix) { problem.createFix(file, document, textRange) }
      when {
        replaceFix != null -> {
          builder.newFix(replaceFix).key(ValeProblemInspection.highlightKey).registerFix()
          builder.problemGroup(ValeProblemGroup(problem.check))
        }
        else -> for (ignoreFix in DisableValeRuleIntention.createIgnoreFixes(problem.check, file.language)) {
          builder.newFix(ignoreFix).key(ValeProblemInspection.highlightKey).registerFix()
        }
      }
      builder.create()

      holder.newSilentAnnotation(severity).range(textRange).newFix(EditValeRuleIntention(problem.check)).key(ValeProblemInspection.highlightKey).registerFix().create()
    }
  }

  companion object {
    const val configFileName = ".vale.ini"

    @RequiresReadLock
    fun locateConfigFile(project: Project, file: VirtualFile): VirtualFile? {
      // The walk starts at the file itself, which the directory filter drops, and returns the
      // nearest match; for /p/docs/a.md it tries /p/docs/.vale.ini, then /p/.vale.ini. Configs
      // outside the project or the local file system are skipped.
      return file.parents().filter { it.isDirectory }.firstNotNullOfOrNull {
        it.findChild(configFileName)?.takeIf { config -> config.isInLocalFileSystem && ProjectFileIndex.getInstance(project).isInProject(config) }
      }
    }

    /**
     * The sequence ends at the root, where parent is null.
     */
    private fun VirtualFile.parents(withSelf: Boolean = true): Sequence<VirtualFile> =
      generateSequence(if (withSelf) this else parent) { it.parent }

    /**
     * A null config adds no --config flag, as in the executable check.
     */
    fun buildCommand(configFile: VirtualFile?): GeneralCommandLine {
      val valeBinaryPath = GrazieProConfig.get().valeBinaryPath
      val configPath = configFile?.path
      val base = GeneralCommandLine(valeBinaryPath)
      if (configPath != null) {
        base.withParameters("--config=$configPath")
      }
      return base
    }

    @RequiresReadLock
    fun obtainStylePathFromConfig(project: Project, file: VirtualFile): VirtualFile? {
      val configFile = locateConfigFile(project, file) ?: return null
      // StylesPath is resolved relative to the config's directory; a missing key or unresolvable
      // path gives null.
      val stylesPath = readIniFile(configFile).get("?", "StylesPath") ?: return null

      return configFile.parent?.findFileByRelativePath(stylesPath)
    }

    fun canBeValeRuleFile(file: VirtualFile): Boolean = file.extension == "yml"

    @RequiresReadLock
    fun isUnderStyleDirectory(project: Project, file: VirtualFile): Boolean =
      obtainStylePathFromConfig(project, file)?.let { stylesPath ->
        VfsUtil.isAncestor(stylesPath, file, true)
      } ?: false

    /**
     * For a Markdown file, "md" becomes --ext=.md.
     */
    private fun buildLintCommand(extension: String, configFile: VirtualFile) = buildCommand(configFile)
      .withParameters(
        "--no-exit",
        "--no-wrap",
        "--output=JSON",
        "--ext=.$extension"
      )

    // Runs the command, feeding the given text to its standard input
    private fun executeCommand(commandLine: GeneralCommandLine, stdin: CharSequence): ProcessOutput {
      // The text is written once the process has started, and use closes stdin so Vale sees end of
      // input; runProcess then blocks until exit and captures the output.
      val handler = CapturingProcessHandler(commandLine)
      handler.addProcessListener(object : ProcessAdapter() {
        override fun startNotified(event: ProcessEvent) {
          handler.processInput.writer(commandLine.charset).use {
            it.append(stdin)
          }
        }
      })
      return handler.runProcess()
    }

    /**
     * Any exception, a non-zero exit or empty stdout counts as failure.
     */
    private fun GeneralCommandLine.successfullyRunsWithNonEmptyStdout(): Boolean {
      val result = runCatching {
        ExecUtil.execAndGetOutput(this)
      }.getOrNull() ?: return false

      if (result.exitCode != 0) return false
      if (result.stdout.isEmpty()) return false

      return true
    }

    internal fun hasValidExecutable(): Boolean = buildCommand(configFile = null).withParameters("--version").successfullyRunsWithNonEmptyStdout()

    internal fun showInvalidExecutableNotification(project: Project) = InvalidValeExecutableNotificationManager.notify(project)

    private fun isValidConfig(config: VirtualFile): Boolean = buildCommand(config).withParameters("ls-config").successfullyRunsWithNonEmptyStdout()

    /**
     * For example, a language injected into a host file differs from the base language and is
     * rejected.
     */
    private fun isFileWithBaseLanguage(file: PsiFile): Boolean =
      file.language == file.viewProvider.baseLanguage
  }
}
