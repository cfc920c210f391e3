/*
 * Editor action that creates a rule file from the "grazie_rule.yaml" template in the one selected
 * directory and opens it. update shows the action only when exactly one directory is selected and
 * that directory has no file named FILE_NAME yet. actionPerformed finds the directory again,
 * creates the file and navigates to it.
 */
package com.intellij.grazie.pro.yaml;

import com.intellij.grazie.pro.GrazieProBundle;
import com.intellij.grazie.pro.GrazieProIcons;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.OpenSourceUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateRuleFileAction extends DumbAwareAction {
  private static final Logger LOG = Logger.getInstance(CreateRuleFileAction.class);
  /**
   * The created file takes the first of RuleFileChecker's common rule file names; update checks
   * for that same name.
   */
  private static final String FILE_NAME = RuleFileChecker.COMMON_RULE_FILE_NAMES.get(0);

  public CreateRuleFileAction() {
    super(GrazieProBundle.msg("create.rule.file.action.text"),
          GrazieProBundle.msg("create.rule.file.action.description"),
          GrazieProIcons.Stroke.Grazie);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    PsiDirectory dir = getPsiDirectory(e);
    if (dir != null) {
      FileTemplateManager manager = FileTemplateManager.getInstance(dir.getProject());
      FileTemplate template = manager.getJ2eeTemplate("grazie_rule.yaml");
      try {
        // createFromTemplate returns the created element, and its containing file is what the
        // editor navigates to.
        PsiFile file = FileTemplateUtil.createFromTemplate(template, FILE_NAME, manager.getDefaultProperties(), dir).getContainingFile();
        OpenSourceUtil.navigate(new Navigatable[]{file});
      }
      catch (Exception ex) {
        // Template or creation failures are logged, not propagated to the action system.
        LOG.error(ex);
      }
    }
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Update runs on a background thread; it only reads the data context and looks up a child
    // file.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    var dir = getPsiDirectory(e);
    e.getPresentation().setEnabledAndVisible(dir != null && dir.getVirtualFile().findChild(FILE_NAME) == null);
  }

  private static @Nullable PsiDirectory getPsiDirectory(@NotNull AnActionEvent e) {
    IdeView view = e.getData(LangDataKeys.IDE_VIEW);
    var dirs = view != null ? view.getDirectories() : PsiDirectory.EMPTY_ARRAY;
    // Zero or several selected directories yield null, which hides the action and makes
    // actionPerformed do nothing.
    return dirs.length == 1 ? dirs[0] : null;
  }
}
