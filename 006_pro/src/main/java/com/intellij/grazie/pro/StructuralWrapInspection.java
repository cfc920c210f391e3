/*
 * Reports text that should be wrapped and offers fixes for it. For each text extracted at a
 * visited element, StructuralWrap computes the ranges that need wrapping. Only the ranges starting
 * on the earliest such line are registered, on the text's common parent. When inChangedLinesOnly
 * is set, the file's line status tracker limits reports to texts whose first wrap line lies in a
 * changed block. In the editor, one fix reformats the whole text and another opens settings to
 * turn on automatic structural wrapping.
 */
package com.intellij.grazie.pro;

import com.intellij.codeInsight.actions.VcsFacade;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ui.MultipleCheckboxOptionsPanel;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.grazie.pro.ui.GrazieProConfigurable;
import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextExtractor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vcs.ex.LineStatusTracker;
import com.intellij.openapi.vcs.impl.LineStatusTrackerManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StructuralWrapInspection extends LocalInspectionTool {
  /**
   * The options checkbox binds to this field by its name, so renaming it breaks that binding. The
   * default true confines reports to lines the line status tracker marks as changed.
   */
  public boolean inChangedLinesOnly = true;

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    PsiFile file = holder.getFile();
    // Returning the empty visitor skips every element, so nothing is reported for such files.
    if (!StructuralWrap.isApplicable(file) || HighlightingUtil.skipExpensivePrecommitAnalysis(file)) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    // The tracker is null when the file has none, and changedRanges is then null as well.
    LineStatusTracker<?> tracker = LineStatusTrackerManager.getInstance(file.getProject())
      .getLineStatusTracker(file.getViewProvider().getVirtualFile());
    var changedRanges = tracker == null ? null : tracker.getRanges();
    // With the option on and no changed ranges, no text could qualify, so visiting is skipped
    // altogether. With the option off, a missing tracker does not matter.
    if (inChangedLinesOnly && (changedRanges == null || changedRanges.isEmpty())) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }

    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        for (TextContent text : TextExtractor.findUniqueTextsAt(element, TextContent.TextDomain.ALL)) {
          Document document = file.getViewProvider().getDocument();
          // Cheap gate checked before a StructuralWrap is built for this text.
          if (!StructuralWrap.mayWrap(text, document)) continue;

          // The whole file range is passed as the region in which wrap ranges are looked for.
          List<TextRange> toWrap = new StructuralWrap(file, document, text).rangesToWrap(file.getTextRange());
          if (toWrap.isEmpty()) {
            continue;
          }

          // Problems are anchored on the common parent, so file offsets must become
          // parent-relative. For example, with the parent starting at 100, a range 120..130 is
          // registered as 20..30.
          PsiElement parent = text.getCommonParent();
          int parentStart = parent.getTextRange().getStartOffset();
          // Sorting by start makes ranges.get(0) the earliest range, so startLine is the first
          // line needing wrapping.
          List<TextRange> ranges = ContainerUtil.sorted(toWrap, Segment.BY_START_OFFSET_THEN_END_OFFSET);
          int startLine = document.getLineNumber(ranges.get(0).getStartOffset());
          // Only the first wrap line is tested: if the tracker has no changed range containing it,
          // the whole text is skipped.
          if (inChangedLinesOnly && tracker != null && tracker.getRangeForLine(startLine) == null) {
            continue;
          }

          List<LocalQuickFix> fixes = new ArrayList<>();
          // Batch runs get no fixes. The settings fix appears only while automatic structural wrap
          // is off in the config.
          if (isOnTheFly) {
            fixes.add(new ReformatFix(parent, text, document));
            if (!GrazieProConfig.get().getStructuralWrap()) {
              fixes.add(new EnableAutoWrapFix(parent));
            }
          }
          // The wording differs for files that are not under version control.
          String msg = VcsFacade.getInstance().isFileUnderVcs(file)
                       ? GrazieProBundle.msg("structural.wrap.inspection.message")
                       : GrazieProBundle.msg("structural.wrap.inspection.message.no.vcs");
          // only the ranges on the first line that needs wrapping are reported
          for (TextRange range : ranges) {
            // Ranges are sorted by start, so once one starts past startLine every later one does
            // too, and the loop can stop.
            if (document.getLineNumber(range.getStartOffset()) != startLine) break;

            // Every reported range shares the same fixes.
            holder.registerProblem(parent, msg, ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                   range.shiftLeft(parentStart),
                                   fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
          }
        }

        super.visitElement(element);
      }
    };
  }

  @Override
  public @Nullable JComponent createOptionsPanel() {
    // The checkbox toggles the field named by the string.
    var panel = new MultipleCheckboxOptionsPanel(this);
    panel.addCheckbox(GrazieProBundle.msg("structural.wrap.inspection.changed.lines.only"), "inChangedLinesOnly");
    return panel;
  }

  /**
   * Reformats the whole text the problem came from. Its range marker tracks that text in the
   * document, so edits made after the problem was reported shift it.
   */
  private static class ReformatFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private final RangeMarker rangeMarker;

    public ReformatFix(PsiElement parent, TextContent text, Document document) {
      super(parent);
      // TextRange.from(0, text.length()) spans the entire text, and textRangeToFile maps it to
      // document offsets.
      this.rangeMarker = document.createRangeMarker(text.textRangeToFile(TextRange.from(0, text.length())));
    }

    @Override
    public boolean startInWriteAction() {
      // The fix runs outside a write action, and reformatRange is called without one.
      return false;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // TextRange.create reads the marker's current offsets, not the ones it had when the fix was
      // created.
      StructuralWrap.reformatRange(editor, project, TextRange.create(rangeMarker));
    }

    @Override
    public PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
      // The whole file is made writable, not only the parent element.
      return currentFile;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // reformatRange needs an editor. The marker becomes invalid once its text is deleted, and
      // the fix is then hidden.
      return editor != null && rangeMarker.isValid();
    }

    @Override
    public @NotNull @IntentionName String getText() {
      return GrazieProBundle.msg("structural.wrap.apply.fix.text");
    }

    @Override
    public @NotNull @IntentionFamilyName String getFamilyName() {
      // Family name and text are the same message.
      return getText();
    }
  }

  /**
   * Opens the settings page for structural wrap instead of changing any text.
   */
  private static class EnableAutoWrapFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    public EnableAutoWrapFix(PsiElement parent) {
      super(parent);
    }

    @Override
    public boolean startInWriteAction() {
      // Only a dialog is shown, so no write action is needed.
      return false;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // The callback moves focus in the opened configurable to the structural wrap setting.
      ShowSettingsUtil.getInstance().showSettingsDialog(project, GrazieProConfigurable.class,
                                                        c -> c.focusStructuralWrap(project));
    }

    @Override
    public @NotNull @IntentionName String getText() {
      return GrazieProBundle.msg("structural.wrap.configure.auto.fix.text");
    }

    @Override
    public @NotNull @IntentionFamilyName String getFamilyName() {
      return getText();
    }
  }
}
