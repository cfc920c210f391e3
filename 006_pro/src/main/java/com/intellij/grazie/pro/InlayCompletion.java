/*
 * Shows one gray inline suggestion after the caret when the caret sits at the end of a line, and
 * keeps it in step with typing, caret moves, selections and completion popups. updateInlays
 * computes a suggestion off the UI thread through TextCompletionContributor instances. On the UI
 * thread, setInlayText replaces any existing inlay with a GrayRenderer inlay, stored per host
 * editor in the inlays map, while the suggestion itself sits in editor user data under
 * CURRENT_SUGGESTION. The listeners registered in the constructor and the nested action handlers
 * shrink, refresh, accept or remove the inlay and report shown, partially accepted or rejected
 * suggestions to usage statistics. The insideUpdate flag marks caret changes made by this class so
 * the caret listener ignores them.
 */
package com.intellij.grazie.pro;

import ai.grazie.nlc.CompletionTextSplit;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupEvent;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.grazie.pro.fus.CompletionInteractionResult;
import com.intellij.grazie.pro.fus.CompletionSource;
import com.intellij.grazie.pro.fus.GrazieProCounterUsagesCollector;
import com.intellij.grazie.pro.nlc.ide.ByWordInsertHandler;
import com.intellij.grazie.pro.nlc.ide.language.TextCompletionContributor;
import com.intellij.injected.editor.EditorWindow;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.SoftWrapModel;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.editor.event.SelectionEvent;
import com.intellij.openapi.editor.event.SelectionListener;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.impl.SoftWrapModelImpl;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.JBColor;
import com.intellij.util.BitUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharArrayUtil;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashSet;
import java.util.Map;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

public class InlayCompletion implements Disposable {
  private static final Logger LOG = Logger.getInstance(InlayCompletion.class);
  /**
   * Holds at most one inlay per editor; both keys and values are weak, so closed editors and
   * disposed inlays are not kept alive by this map.
   */
  private final Map<Editor, Inlay<GrayRenderer>> inlays = ContainerUtil.createWeakKeyWeakValueMap();
  /**
   * Holds the suggestion behind the visible inlay; it is set to null once an interaction is
   * reported, so a suggestion is reported at most once.
   */
  private static final Key<Suggestion> CURRENT_SUGGESTION = Key.create("Grazie.Pro.CurrentInlaySuggestion");
  /**
   * True only while this class moves the caret or adds an inlay; the asserts in setInlayText and
   * moveCaretBeforeInlay require it to be false on entry, so those sections never nest.
   */
  private boolean insideUpdate = false;

  public InlayCompletion() {
    EditorEventMulticaster multicaster = EditorFactory.getInstance().getEventMulticaster();
    multicaster.addCaretListener(new CaretListener() {
      @Override
      public void caretPositionChanged(@NotNull CaretEvent e) {
        // Caret events caused by this class are skipped, otherwise adding the inlay or re-leaning
        // the caret would re-trigger removal or recomputation.
        if (!insideUpdate) {
          Editor editor = e.getEditor();
          // If the caret still sits at the inlay offset, the suggestion is recomputed; any other
          // move counts as leaving the suggestion, which is reported as rejected and removed.
          if (findInlayAtCaret(editor) != null) {
            updateInlays(editor);
          }
          else {
            reportCompletionRejectedIfNeeded(editor);
            removeInlay(editor);
          }
        }
      }

      @Override
      public void caretAdded(@NotNull CaretEvent e) {
        // Adding or removing a caret always drops the inlay, because the inlay belongs to the
        // single current caret position.
        Editor editor = e.getEditor();
        reportCompletionRejectedIfNeeded(editor);
        removeInlay(editor);
      }

      @Override
      public void caretRemoved(@NotNull CaretEvent e) {
        Editor editor = e.getEditor();
        reportCompletionRejectedIfNeeded(editor);
        removeInlay(editor);
      }
    }, this);

    multicaster.addSelectionListener(new SelectionListener() {
      @Override
      public void selectionChanged(@NotNull SelectionEvent e) {
        // A selection hides the inlay without a rejection report, since typing would replace the
        // selected text.
        removeInlay(e.getEditor());
      }
    }, this);

    multicaster.addDocumentListener(new DocumentListener() {
      @Override
      public void beforeDocumentChange(@NotNull DocumentEvent event) {
        for (Editor editor : EditorFactory.getInstance().getEditors(event.getDocument())) {
          Inlay<GrayRenderer> inlay = findInlayAtCaret(editor);
          // Only edits that end exactly at the inlay, such as typing or deleting right before the
          // gray text, adjust it; other edits leave the inlay to the caret listener.
          if (inlay == null || inlay.getOffset() != event.getOffset() + event.getOldLength()) continue;

          String oldText = inlay.getRenderer().text;
          // For a pure deletion, the deleted text is put back in front of the suggestion, so
          // deleting "e" before "xample" gives "example". For a pure insertion that matches the
          // start of the suggestion, that part is cut off, so typing "am" before "ample" gives
          // "ple". Any other edit gives null.
          String newText = event.getNewLength() == 0
                           ? event.getOldFragment() + oldText
                           : event.getOldLength() == 0 && StringUtil.startsWith(oldText, event.getNewFragment())
                             ? oldText.substring(event.getNewLength())
                             : null;
          if (newText == null) {
            // if the typed text did not match the inlay, inlay completion was rejected
            reportCompletionRejectedIfNeeded(editor);
          }
          // With null the inlay is only removed; otherwise it is re-created with the adjusted text
          // at the caret.
          setInlayText(editor, newText);
        }
      }
    }, this);
  }

  @Override
  public void dispose() { }

  /**
   * Checks whether an inlay may appear at the caret, then starts an asynchronous computation whose
   * UI-thread callback shows, keeps or clears the inlay and reports it as shown.
   */
  public void updateInlays(Editor editor) {
    Document document = editor.getDocument();
    Project project = editor.getProject();
    // DocumentEx is needed for the modification sequence used below, and the project is needed to
    // reach PSI.
    if (!(document instanceof DocumentEx) || project == null) return;

    GrazieProConfig.State config = GrazieProConfig.get();
    if (config.getCompletion() != GrazieProConfig.State.Completion.Inlay) {
      removeInlay(editor);
      return;
    }

    if (editor.getSelectionModel().hasSelection()) {
      reportCompletionRejectedIfNeeded(editor);

      // don't show inlay if typing will replace selection
      removeInlay(editor);
      return;
    }

    LogicalPosition logicalPosition = editor.getCaretModel().getLogicalPosition();
    int offset = editor.getCaretModel().getOffset();
    var inlay = inlays.get(editor);
    // Because && binds tighter than ||, this fires when an existing inlay is at another offset, or
    // when the caret leans forward, that is, when it is tied to the next character.
    if (inlay != null && inlay.getOffset() != offset || logicalPosition.leansForward) {
      // if we popped up an inlay, but now switched to another position, we reject any suggestion
      reportCompletionRejectedIfNeeded(editor);
      removeInlay(editor);
    }

    int line = document.getLineNumber(offset);
    int lineEnd = document.getLineEndOffset(line);
    // Skips spaces and tabs from the caret; the result equals the line end only if the rest of the
    // line is whitespace, so "Hello wor|   " passes while "Hello| world" stops at 'w' and is
    // refused.
    int lineEndNonWhitespace = CharArrayUtil.shiftForward(document.getCharsSequence(), offset, " \t");
    if (lineEnd != lineEndNonWhitespace) {
      // only show at the end of a line, trailing whitespace aside
      removeInlay(editor);
      return;
    }

    // Leans the caret backward before the inlay could appear, so that a later leaning move does
    // not trip the leansForward check above.
    moveCaretBeforeInlay(editor.getCaretModel().getCurrentCaret());

    // The sequence is captured now so that a result computed for an older document state can be
    // dropped.
    int modificationSequence = ((DocumentEx)document).getModificationSequence();
    // coalesceBy(this, editor) cancels a pending computation for the same editor when a new one is
    // submitted, and expireWhen discards the result if the editor is disposed, the caret moves or
    // the document changes meanwhile.
    ReadAction.nonBlocking(() -> calcSuggestion(project, document, offset))
      .coalesceBy(this, editor)
      .withDocumentsCommitted(project)
      .expireWhen(() ->
                    editor.isDisposed()
                    || editor.getCaretModel().getOffset() != offset
                    || ((DocumentEx)document).getModificationSequence() != modificationSequence)
      .finishOnUiThread(ModalityState.defaultModalityState(), s -> {
        // Inlays for injected fragments live in the host editor, because setInlayText and
        // removeInlay both work on the host.
        Editor hostEditor = getHostEditor(editor);
        if (s == null) {
          // don't show anything at this point
          setInlayText(hostEditor, null);
          return;
        }

        String newText = s.text();
        // Stored before the inlay is created, so later accept, escape or rejection paths can find
        // the suggestion that produced it.
        editor.putUserData(CURRENT_SUGGESTION, s);

        // inlay is the one captured before the computation; if it was disposed meanwhile it is no
        // longer valid, so a new inlay is made even when the text is the same.
        if (inlay == null || !inlay.isValid() || !inlay.getRenderer().text.equals(newText)) {
          // The previous text is read before setInlayText removes that inlay, so the two texts can
          // be compared below.
          String oldText = ObjectUtils.doIfNotNull(inlays.get(editor), existing -> existing.getRenderer().text);
          setInlayText(hostEditor, newText);
          Inlay<GrayRenderer> currentInlay = inlays.get(editor);
          // setInlayText adds nothing while a lookup is open, while a selection exists or when the
          // trimmed text is blank.
          if (currentInlay == null) {
            // no inlay was added, nothing to report
            return;
          }

          // A new text counts as freshly shown unless one text ends with the other: old "fox" and
          // new "brown fox" is treated as the same completion, while old "fox" and new "cat"
          // reports the old one as rejected and the new one as shown.
          if (oldText == null || !oldText.endsWith(newText) && !newText.endsWith(oldText)) {
            // if one text is a suffix of the other, this looks like a continuation of the previous completion.
            // otherwise, the previous one is considered rejected.
            if (oldText != null) {
              reportCompletionRejectedIfNeeded(editor);
            }
            reportCompletionShown(s);
          }
        }
      })
      .submit(AppExecutorUtil.getAppExecutorService());
  }

  private static Editor getHostEditor(Editor editor) {
    // An injected editor is a window over its host editor; inlays and the map always use the host.
    return editor instanceof EditorWindow ? ((EditorWindow)editor).getDelegate() : editor;
  }

  /**
   * Always removes the current inlay first, so null or empty text simply clears it; otherwise a
   * new inlay is placed at the caret offset.
   */
  private void setInlayText(Editor editor, @Nullable String text) {
    editor = getHostEditor(editor);
    removeInlay(editor);

    if (StringUtil.isNotEmpty(text) &&
        LookupManager.getActiveLookup(editor) == null &&  // don't show inlay with the lookup open
        !editor.getSelectionModel().hasSelection()) {
      Caret caret = editor.getCaretModel().getCurrentCaret();
      int offset = caret.getOffset();
      boolean italic = isItalic(editor, offset);
      text = trimToAvoidSoftWrapping(editor, text, offset, italic);
      // Trimming can leave a blank string, for example " foo" cut at index 0 gives "", in which
      // case no inlay is added.
      if (!text.isBlank()) {
        // Guards the caret listener against any caret event raised while the inline element is
        // added.
        assert !insideUpdate;
        insideUpdate = true;
        try {
          inlays.put(editor, editor.getInlayModel().addInlineElement(offset, new GrayRenderer(text, italic)));
        }
        finally {
          insideUpdate = false;
        }
        // Re-leans the caret after the inlay is added at the same offset.
        moveCaretBeforeInlay(caret);
      }
    }
  }

  private void moveCaretBeforeInlay(Caret caret) {
    // leanForward(false) binds the caret to the preceding character, so it is drawn before the
    // inline element that shares its offset.
    assert !insideUpdate;
    insideUpdate = true;
    try {
      // to make sure that the inline hint is rendered at the proper position relative to the caret
      caret.moveToLogicalPosition(caret.getLogicalPosition().leanForward(false));
    }
    finally {
      insideUpdate = false;
    }
  }

  /**
   * Drops trailing words until the rendered text fits between the caret x position and the visible
   * width, so the inlay does not force a soft wrap. With a width of 800 and caret x 700, words are
   * removed from "over the lazy dog" until it is at most 100 pixels wide. A single word that is
   * too wide is kept, because the loop stops when no space remains.
   */
  private static String trimToAvoidSoftWrapping(Editor editor, String text, int offset, boolean isItalic) {
    SoftWrapModel wrapModel = editor.getSoftWrapModel();
    if (!wrapModel.isSoftWrappingEnabled()) return text;
    // Takes the same visible width that the soft-wrap machinery uses, which requires the
    // implementation class of the wrap model.
    int visibleAreaWidth = ((SoftWrapModelImpl)wrapModel).getApplianceManager().getWidthProvider().getVisibleAreaWidth();
    int maxInlineTextWidth = visibleAreaWidth - editor.offsetToXY(offset).x;

    // drop trailing words until the text fits into the rest of the line
    while (GrayRenderer.stringWidth(editor, text, isItalic) > maxInlineTextWidth) {
      int lastSpacePos = text.lastIndexOf(' ');
      if (lastSpacePos < 0) break;
      text = text.substring(0, lastSpacePos);
    }
    return text;
  }

  @Nullable
  private static Suggestion calcSuggestion(Project project, Document document, int offset) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    if (file == null) return null;

    // An offset beyond the PSI text means PSI and document disagree; the diagnosis is logged and
    // no suggestion is made.
    if (offset > file.getText().length()) {
      LOG.error(DebugUtil.diagnosePsiDocumentInconsistency(file, document));
      return null;
    }

    // Uses the language at the caret, so embedded languages query their own contributors.
    Language language = PsiUtilCore.getLanguageAtOffset(file, offset);
    for (CompletionContributor contributor : CompletionContributor.forLanguage(language)) {
      if (!(contributor instanceof TextCompletionContributor)) continue;

      TextCompletionContributor.CalculatedSuggestions result = ((TextCompletionContributor)contributor).calcSuggestions(file, offset);
      if (result == null) continue;
      LinkedHashSet<String> completions = result.getCompletions();
      if (completions.isEmpty()) continue;

      CompletionTextSplit contextText = result.getTextSplit();
      String prefix = contextText.getPrefix();
      // LinkedHashSet keeps the contributor's order, so the earliest matching completion wins.
      for (String completion : completions) {
        if (completion.startsWith(prefix) && completion.length() > prefix.length()) {
          return new Suggestion(completion.substring(prefix.length()), result.getLanguage(), contextText);
        }
      }
    }
    return null;
  }

  private void removeInlay(Editor editor) {
    // Inlays are disposed only on the UI thread, and every caller reaches this from UI events or
    // UI-thread callbacks.
    ApplicationManager.getApplication().assertIsDispatchThread();
    Inlay<?> inlay = inlays.remove(getHostEditor(editor));
    if (inlay != null) {
      Disposer.dispose(inlay);
    }
  }

  @VisibleForTesting
  public static InlayCompletion getInstance() {
    return ApplicationManager.getApplication().getService(InlayCompletion.class);
  }

  @VisibleForTesting
  @Nullable
  Inlay<GrayRenderer> findInlayAtCaret(@NotNull Editor editor) {
    var inlay = inlays.get(editor);
    return inlay != null && inlay.isValid() && inlay.getOffset() == editor.getCaretModel().getOffset() ? inlay : null;
  }

  /**
   * Looks at the highlighter token just before the offset, the text already typed, so the inlay
   * copies its italic style, for example inside comments; at offset 0 there is no token and false
   * is returned.
   */
  private static boolean isItalic(Editor editor, int offset) {
    HighlighterIterator hi = editor.getHighlighter().createIterator(offset);
    hi.retreat();
    if (!hi.atEnd()) {
      int fontType = hi.getTextAttributes().getFontType();
      return BitUtil.isSet(fontType, Font.ITALIC);
    }
    return false;
  }

  @VisibleForTesting
  static class GrayRenderer implements EditorCustomElementRenderer {
    private final boolean italic;
    final String text;

    private GrayRenderer(String text, boolean italic) {
      this.text = text;
      this.italic = italic;
    }

    @Override
    public int calcWidthInPixels(@NotNull Inlay inlay) {
      return stringWidth(inlay.getEditor(), text, italic);
    }

    @Override
    public void paint(@NotNull Inlay inlay, @NotNull Graphics2D g, @NotNull Rectangle2D r, @NotNull TextAttributes textAttributes) {
      Editor editor = inlay.getEditor();
      // JBColor picks the lighter gray for light themes and the darker gray for dark themes.
      g.setColor(new JBColor(ColorUtil.brighter(JBColor.GRAY, 3), ColorUtil.darker(JBColor.GRAY, 5)));
      g.setFont(getFont(editor, italic));
      // drawString takes a baseline, so the editor ascent is added to the top of the inlay
      // rectangle.
      g.drawString(text, (float)r.getX(), (float)(r.getY() + editor.getAscent()));
    }

    static int stringWidth(Editor editor, String text, boolean italic) {
      return editor.getContentComponent().getFontMetrics(getFont(editor, italic)).stringWidth(text);
    }

    private static Font getFont(@NotNull Editor editor, boolean italic) {
      return editor.getColorsScheme().getFont(italic ? EditorFontType.ITALIC : EditorFontType.PLAIN);
    }
  }

  /**
   * Hides the inlay when a completion popup appears and recomputes it once the popup is gone.
   */
  static class LookupListener implements LookupManagerListener {
    @Override
    public void activeLookupChanged(@Nullable Lookup oldLookup, @Nullable Lookup newLookup) {
      if (newLookup != null) {
        // A lookup that is not shown yet removes the inlay only when its lookupShown event
        // arrives.
        if (((LookupImpl)newLookup).isShown()) {
          getInstance().removeInlay(newLookup.getEditor());
        } else {
          newLookup.addLookupListener(new com.intellij.codeInsight.lookup.LookupListener() {
            @Override
            public void lookupShown(@NotNull LookupEvent event) {
              getInstance().removeInlay(newLookup.getEditor());
            }
          });
        }
      } else if (oldLookup != null) {
        // Recomputed later on the UI thread; the update is skipped if the editor has been disposed
        // by then.
        Editor editor = oldLookup.getEditor();
        // recalculate inlays once the lookup is gone
        ApplicationManager.getApplication().invokeLater(() -> getInstance().updateInlays(editor),
                                                        __ -> editor.isDisposed());
      }
    }
  }

  /**
   * Wraps an existing editor action: with an inlay at the caret it inserts part of the suggestion,
   * otherwise it defers to the wrapped handler.
   */
  static class AcceptHandler extends EditorActionHandler {
    private final EditorActionHandler original;

    AcceptHandler(EditorActionHandler original) {
      this.original = original;
    }

    @Override
    protected boolean isEnabledForCaret(@NotNull Editor editor, @NotNull Caret caret, DataContext dataContext) {
      return getInstance().findInlayAtCaret(editor) != null || original.isEnabled(editor, caret, dataContext);
    }

    @Override
    protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
      InlayCompletion instance = getInstance();
      Inlay<GrayRenderer> inlay = instance.findInlayAtCaret(editor);

      if (inlay != null) {
        GrayRenderer renderer = inlay.getRenderer();
        // Only the part chosen by calcPartToInsertOnTab is inserted, which may be less than the
        // whole gray text.
        String partToInsert = ByWordInsertHandler.calcPartToInsertOnTab(renderer.text);

        Suggestion suggestion = editor.getUserData(CURRENT_SUGGESTION);
        if (suggestion != null) {
          // Reported and cleared before inserting, so the listeners triggered by the insertion do
          // not report the same suggestion again as rejected.
          reportCompletionInteraction(suggestion, partToInsert, CompletionInteractionResult.PartiallyAccepted);
          editor.putUserData(CURRENT_SUGGESTION, null);
        }

        WriteAction.run(() -> EditorModificationUtil.insertStringAtCaret(editor, partToInsert));

        // Recomputes the suggestion for the new caret position right after the insertion.
        instance.updateInlays(editor);

        Project project = editor.getProject();
        if (project != null) {
          PsiFile file = PsiUtilBase.getPsiFileInEditor(editor, project);
          // The auto-wrap callback recomputes the inlay again after the wrap step.
          StructuralWrap.scheduleAutoWrap(editor, file, () -> getInstance().updateInlays(editor));
        }
      } else {
        original.execute(editor, caret, dataContext);
      }
    }
  }

  /**
   * Wraps an existing editor action: with an inlay at the caret it reports the full gray text as
   * rejected and removes the inlay, otherwise it defers to the wrapped handler.
   */
  static class EscapeHandler extends EditorActionHandler {
    private final EditorActionHandler original;

    EscapeHandler(EditorActionHandler originalHandler) {
      original = originalHandler;
    }

    @Override
    protected boolean isEnabledForCaret(@NotNull Editor editor, @NotNull Caret caret, DataContext dataContext) {
      return getInstance().findInlayAtCaret(editor) != null || original.isEnabled(editor, caret, dataContext);
    }

    @Override
    public void doExecute(@NotNull Editor editor, Caret caret, DataContext dataContext) {
      Inlay<GrayRenderer> inlay = getInstance().findInlayAtCaret(editor);
      if (inlay == null) {
        original.execute(editor, caret, dataContext);
      } else {
        Suggestion suggestion = editor.getUserData(CURRENT_SUGGESTION);
        if (suggestion != null) {
          reportCompletionInteraction(suggestion, inlay.getRenderer().text, CompletionInteractionResult.Rejected);
          editor.putUserData(CURRENT_SUGGESTION, null);
        }

        getInstance().removeInlay(editor);
      }
    }

  }

  /**
   * Removes the inlay before running the wrapped delete action, without any usage report.
   */
  static class DeleteHandler extends EditorActionHandler {
    private final EditorActionHandler original;

    DeleteHandler(EditorActionHandler originalHandler) {
      original = originalHandler;
    }

    @Override
    protected boolean isEnabledForCaret(@NotNull Editor editor, @NotNull Caret caret, DataContext dataContext) {
      return original.isEnabled(editor, caret, dataContext);
    }

    @Override
    public void doExecute(@NotNull Editor editor, Caret caret, DataContext dataContext) {
      getInstance().removeInlay(editor);
      original.execute(editor, caret, dataContext);
    }

  }

  /**
   * Runs the wrapped backspace action first, then recomputes, since the deletion changes the
   * prefix the suggestion depends on.
   */
  static class BackspaceHandler extends EditorActionHandler {
    private final EditorActionHandler original;

    BackspaceHandler(EditorActionHandler originalHandler) {
      original = originalHandler;
    }

    @Override
    protected boolean isEnabledForCaret(@NotNull Editor editor, @NotNull Caret caret, DataContext dataContext) {
      return original.isEnabled(editor, caret, dataContext);
    }

    @Override
    public void doExecute(@NotNull Editor editor, Caret caret, DataContext dataContext) {
      original.execute(editor, caret, dataContext);

      // recalculate the suggestion after the deletion
      getInstance().updateInlays(editor);
    }
  }

  /**
   * Reports context length, prefix length, whether the prefix ends with whitespace other than a
   * line break, and the length of the text counted as inserted, together with the configured
   * profile and processing mode.
   */
  private static void reportCompletionInteraction(Suggestion s, String insertedText, CompletionInteractionResult result) {
    GrazieProConfig.State config = GrazieProConfig.get();
    String prefix = s.completionTextSplit().getPrefix();
    GrazieProCounterUsagesCollector.reportCompletionInteraction(
      s.language(), CompletionSource.Inline, config.getCompletionProfile(), config.getProcessing(), s.completionTextSplit().getContext().length(),
      prefix.length(), GrazieProCounterUsagesCollector.endsWithNonEolWhitespace(prefix), insertedText.length(),
      result);
  }

  /**
   * Same fields as an interaction report, but with the length of the whole suggestion text instead
   * of an inserted part.
   */
  private static void reportCompletionShown(Suggestion s) {
    GrazieProConfig.State config = GrazieProConfig.get();
    String prefix = s.completionTextSplit().getPrefix();
    GrazieProCounterUsagesCollector.reportCompletionShown(
      s.language(), CompletionSource.Inline, config.getCompletionProfile(), config.getProcessing(), s.completionTextSplit().getContext().length(),
      prefix.length(), GrazieProCounterUsagesCollector.endsWithNonEolWhitespace(prefix),
      s.text.length());
  }

  /**
   * Counts a rejection only when an inlay and a pending suggestion both exist. It uses the length
   * that accepting would have inserted, then clears the suggestion so no second report follows.
   */
  private void reportCompletionRejectedIfNeeded(Editor editor) {
    Inlay<GrayRenderer> inlay = inlays.get(editor);
    if (inlay != null) {
      Suggestion suggestion = editor.getUserData(CURRENT_SUGGESTION);
      if (suggestion != null) {
        String text = inlay.getRenderer().text;
        String actualTextToInsert = ByWordInsertHandler.calcPartToInsertOnTab(text);
        reportCompletionInteraction(suggestion, actualTextToInsert, CompletionInteractionResult.Rejected);
        editor.putUserData(CURRENT_SUGGESTION, null);
      }
    }
  }

  /**
   * A current editor completion suggestion.
   */
  @ApiStatus.Internal
  public record Suggestion(@NotNull String text, @NotNull ai.grazie.nlp.langs.Language language,
                           @NotNull CompletionTextSplit completionTextSplit) { }
}
