/*
 * Splits long natural-language text in source files and commit messages into lines at sentence
 * boundaries and at syntactic break points, then inserts each break through the editor's Enter
 * handler. There are two entry points. scheduleAutoWrap runs after typing: it computes ranges in a
 * non-blocking read action and applies them on the UI thread. reformatRange, started by Action,
 * collects ranges for every text content that intersects a range inside a modal task. For one
 * TextContent, sentence splits are combined with priority-ranked syntactic wraps, and
 * PriorityWrapper recursively picks the split nearest the middle of each over-long line. Ranges
 * are file offsets of whitespace that gets deleted and replaced by Enter.
 */
package com.intellij.grazie.pro;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.code.CodeDetector;
import ai.grazie.rules.toolkit.LanguageToolkit;
import ai.grazie.rules.toolkit.StructuralWrapper;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.editorActions.AutoHardWrapHandler;
import com.intellij.codeInsight.editorActions.CodeDocumentationUtil;
import com.intellij.formatting.FormattingMode;
import com.intellij.grazie.detection.LangDetector;
import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.pro.cloud.APIQueries;
import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextExtractor;
import com.intellij.ide.DataManager;
import com.intellij.ide.scratch.ScratchUtil;
import com.intellij.lang.CodeDocumentationAwareCommenter;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vcs.ui.CommitMessage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.util.DocumentUtil;
import com.intellij.util.concurrency.NonUrgentExecutor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.vcs.commit.message.BodyLimitInspection;
import com.intellij.vcs.commit.message.CommitMessageInspectionProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.VisibleForTesting;

public class StructuralWrap {
  private static final Logger LOG = Logger.getInstance(StructuralWrap.class);
  /**
   * A period followed by whitespace; used only as a cheap pre-check on the typed line before
   * scheduling the expensive analysis.
   */
  private static final Pattern SENTENCE_BOUNDARY = Pattern.compile("\\.\\s");
  /**
   * Lowest priority value a syntactic wrap may carry; sentence boundaries use -1, so they sort
   * ahead of every syntactic wrap.
   */
  private static final int MIN_PRIORITY_INSIDE_SENTENCE = 0;
  /**
   * Matches text whose last line is just a number and a period, e.g. "3." or "intro\n  12.", so a
   * list marker split off by the tokenizer is glued to the following sentence.
   */
  private static final Pattern SINGLE_DIGIT = Pattern.compile("(^|.*\n\\s*)\\d+\\.", Pattern.DOTALL);

  private final PsiFile file;
  private final Document document;
  private final TextContent text;
  /**
   * File offset just past the last character of the text; charsAfterText compares range ends
   * against it.
   */
  private final int textEnd;

  StructuralWrap(PsiFile file, Document document, TextContent text) {
    this.file = file;
    this.document = document;
    this.text = text;
    textEnd = text.textOffsetToFile(text.length());
  }

  /**
   * Does nothing for one-line editors, inapplicable files or when the setting is off; andThen runs
   * only if at least one wrap was actually applied.
   */
  public static void scheduleAutoWrap(Editor editor, PsiFile file, Runnable andThen) {
    if (editor.isOneLineMode() || !isApplicable(file) || !GrazieProConfig.get().getStructuralWrap()) {
      return;
    }

    int caret = editor.getCaretModel().getOffset();
    var document = editor.getDocument();
    int lineNumber = document.getLineNumber(caret);
    int lineStart = document.getLineStartOffset(lineNumber);

    // In a commit message, only body lines are wrapped; the subject line is left alone.
    if (isCommitMessage(document) && !isCommitMessageBody(document, lineNumber)) return;

    int rightMargin = getRightMargin(file, document);
    int column = caret - lineStart;
    // The 10 000 column cap avoids scanning huge lines. Analysis is triggered when the typed part
    // of the line contains ". " or the caret is past the margin, e.g. margin 120 and column 121;
    // with a margin of Integer.MAX_VALUE only the sentence check can trigger.
    if (column < 10_000 && (mightContainSentenceEnd(document, lineStart, column) ||
                            rightMargin > 0 && column > rightMargin)) {
      Project project = file.getProject();
      // coalesceBy on editor and line merges repeated keystrokes on the same line into one
      // computation, and expireWhen drops it once the editor is disposed.
      ReadAction.nonBlocking(() -> rangesToWrap(editor, project))
          .withDocumentsCommitted(project).coalesceBy(StructuralWrap.class, editor, lineNumber).expireWhen(editor::isDisposed)
          .finishOnUiThread(ModalityState.defaultModalityState(), (toWrap) -> {
            if (!toWrap.isEmpty()) {
              applyWraps(editor, toWrap);
              andThen.run();
            }
          }).submit(NonUrgentExecutor.getInstance());
    }
  }

  /**
   * Commit messages use the body limit only when that inspection is enabled, otherwise
   * Integer.MAX_VALUE, which turns off width-based wrapping; other files use the code style margin
   * for their language.
   */
  private static int getRightMargin(PsiFile file, Document document) {
    var project = file.getProject();
    if (isCommitMessage(document)) {
      if (!CommitMessageInspectionProfile.getInstance(project).isToolEnabled(BodyLimitInspection.class)) {
        return Integer.MAX_VALUE;
      }
      return CommitMessageInspectionProfile.getBodyRightMargin(project);
    }

    return CodeStyle.getSettings(file).getRightMargin(file.getLanguage());
  }

  private static boolean isCommitMessage(Document document) {
    return document.getUserData(CommitMessage.DATA_KEY) != null;
  }

  private static boolean isCommitMessageBody(Document document, int lineNumber) {
    return lineNumber >= 2 && DocumentUtil.getLineTextRange(document, 1).getLength() <= 1;
  }

  /**
   * Starts from the last non-space, non-tab character before the caret, so a just-typed trailing
   * space still finds the text, and only considers that character's line.
   */
  private static List<TextRange> rangesToWrap(Editor editor, Project project) {
    var document = editor.getDocument();
    int nonWsOffset = CharArrayUtil.shiftBackward(document.getImmutableCharSequence(),
                                                  editor.getCaretModel().getOffset() - 1, " \t");
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    if (file == null) return Collections.emptyList();

    TextContent text = TextExtractor.findTextAt(file, nonWsOffset, TextContent.TextDomain.ALL);
    int lineNumber = document.getLineNumber(nonWsOffset);
    return text != null && mayWrap(text, document) ?
           new StructuralWrap(file, document, text).rangesToWrap(DocumentUtil.getLineTextRange(document, lineNumber)) :
           Collections.emptyList();
  }

  /**
   * Rejects plain text whose offsets do not fit the document, single-line plain text with
   * non-blank characters before it on its line (such as a trailing comment after code), text that
   * looks like code, and string literals.
   */
  static boolean mayWrap(TextContent text, Document document) {
    if (text.getDomain() == TextContent.TextDomain.PLAIN_TEXT) {
      int psiStart = text.textOffsetToFile(0);
      int psiEnd = text.textOffsetToFile(text.length());
      // Offsets beyond the document end mean PSI and document disagree; an uncommitted document or
      // a length mismatch is logged and wrapping is declined.
      if (psiStart > document.getTextLength() || psiEnd > document.getTextLength()) {
        PsiFile file = text.getContainingFile();
        if (!PsiDocumentManager.getInstance(file.getProject()).isCommitted(document)) {
          LOG.error("Non-committed document, physical=" + file.isPhysical());
          return false;
        }

        if (file.getTextLength() != document.getTextLength()) {
          LOG.error(DebugUtil.diagnosePsiDocumentInconsistency(file, document));
          return false;
        }
      }

      if (document.getLineNumber(psiStart) == document.getLineNumber(psiEnd)) {
        int lineStart = DocumentUtil.getLineStartOffset(psiStart, document);
        if (!Strings.isEmptyOrSpaces(document.getImmutableCharSequence().subSequence(lineStart, psiStart))) {
          return false;
        }
      }
    }

    // The wrapper calls checkCanceled while the code detector reads characters, so a long analysis
    // can be cancelled.
    var bombed = new StringUtil.BombedCharSequence(text) {
      @Override
      protected void checkCanceled() {
        ProgressManager.checkCanceled();
      }
    };
    if (CodeDetector.looksLikeCode(bombed)) {
      return false;
    }

    return text.getDomain() != TextContent.TextDomain.LITERALS;
  }

  private static boolean mightContainSentenceEnd(Document document, int lineStart, int column) {
    return SENTENCE_BOUNDARY.matcher(document.getImmutableCharSequence().subSequence(lineStart, lineStart + column)).find();
  }

  /**
   * Commit messages always qualify; scratch files never do; otherwise only files in the local file
   * system whose language is not plain text.
   */
  static boolean isApplicable(PsiFile file) {
    if (CommitMessage.isCommitMessage(file)) {
      return true;
    }

    VirtualFile vFile = file.getViewProvider().getVirtualFile();
    if (ScratchUtil.isScratch(vFile)) {
      return false;
    }

    return vFile.isInLocalFileSystem() && !file.getLanguage().is(PlainTextLanguage.INSTANCE);
  }

  /**
   * Works only inside the intersection of the given range and the text's span in the file;
   * syntactic wraps are sorted by ascending priority value, which PriorityWrapper relies on.
   */
  List<TextRange> rangesToWrap(TextRange psiRangeToConsider) {
    TextRange inRange = psiRangeToConsider.intersection(text.textRangeToFile(new TextRange(0, text.length())));
    if (inRange == null) return List.of();

    List<TextRange> sentenceWraps = ContainerUtil.filter(wrapsBetweenSentences(text), inRange::contains);
    List<TextRange> result = new ArrayList<>();
    List<Pair<TextRange, Integer>> allWraps = StreamEx.of(ParsedSentence.getSentences(text))
      .flatCollection(this::getSyntacticWraps)
      .filter(w -> inRange.contains(w.first))
      .sorted(Comparator.comparing(p -> p.second))
      .toList();

    // Width left for the text, e.g. margin 120 with text starting at column 8 gives 112.
    int maxLineLength = getRightMargin(file, document) - calcTextStartColumn(inRange.getStartOffset());

    // if there are already multiple lines, or we're in a commit message, or the text is too long and has syntactic wraps
    boolean alwaysWrapSentences =
      text.toString().contains("\n") || CommitMessage.isCommitMessage(file) || !allWraps.isEmpty() && text.length() > maxLineLength;
    if (alwaysWrapSentences) {
      result.addAll(sentenceWraps); // break the paragraph into lines
    }
    else {
      // Otherwise sentence boundaries only become preferred candidates with priority -1, used just
      // where a line is too long.
      allWraps = StreamEx.of(sentenceWraps).map(r -> Pair.create(r, -1)).append(allWraps).toList();
    }

    var priorityWrapper = new PriorityWrapper(maxLineLength, allWraps);
    // Fills the gaps between any forced sentence breaks, splitting only the pieces that still
    // exceed maxLineLength.
    result.addAll(priorityWrapper.wrapComplements(inRange, result));

    // Ranges that already span a newline are already line breaks, so they are dropped.
    return ContainerUtil.filter(result, r -> !Strings.contains(
      document.getImmutableCharSequence(), r.getStartOffset(), r.getEndOffset(), '\n'));
  }

  /**
   * Tries, in order, the indent the formatter would give on Enter, the column after a doc comment
   * prefix plus one space, the first offset on the line where extractable text starts, and finally
   * the raw column.
   */
  private int calcTextStartColumn(int textStartInPsi) {
    String indent = CodeStyleManager.getInstance(file.getProject())
      .getLineIndent(file, textStartInPsi, FormattingMode.ADJUST_INDENT_ON_ENTER);
    if (indent != null) return indent.length();

    int lineStart = DocumentUtil.getLineStartOffset(textStartInPsi, document);
    CodeDocumentationUtil.CommentContext cc = CodeDocumentationUtil.tryParseCommentContext(file, document.getImmutableCharSequence(),
                                                                                           textStartInPsi, lineStart);
    CodeDocumentationAwareCommenter commenter = cc.commenter;
    if (commenter != null && (cc.docStart || cc.docAsterisk)) {
      String prefix = cc.docStart ? commenter.getDocumentationCommentPrefix() : commenter.getDocumentationCommentLinePrefix();
      if (prefix != null) {
        return cc.lineStart + prefix.length() + " ".length() - lineStart;
      }
    }

    PsiElement leaf;
    for (int offset = CharArrayUtil.shiftForward(document.getImmutableCharSequence(), lineStart, " \t");
         offset < textStartInPsi; offset += Math.max(1, leaf.getTextLength())) {
      leaf = file.findElementAt(offset);
      if (leaf == null) break;
      if (TextExtractor.findTextAt(file, offset, TextContent.TextDomain.ALL) != null) {
        return offset - lineStart;
      }
    }
    return textStartInPsi - lineStart;
  }

  /**
   * After merging blank pieces and list markers into their predecessor, each adjacent pair yields
   * the whitespace between them. Example: "One.  Two." gives "One.  " and "Two.", with curEnd 4
   * and nextStart 0, so text range 4..6 covers the two spaces.
   */
  private static List<TextRange> wrapsBetweenSentences(TextContent text) {
    List<String> sentences = new ArrayList<>();
    for (String sentence : sentenceTokenize(text)) {
      if (sentences.isEmpty() || !shouldMergeSentences(sentences.get(sentences.size() - 1), sentence)) {
        sentences.add(sentence);
      } else {
        sentences.set(sentences.size() - 1, sentences.get(sentences.size() - 1) + sentence);
      }
    }

    List<TextRange> toWrap = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < sentences.size() - 1; i++) {
      String sentence = sentences.get(i);
      int curEnd = CharArrayUtil.shiftBackward(sentence, sentence.length() - 1,
                                               " \t\n") + 1;
      int nextStart = CharArrayUtil.shiftForward(sentences.get(i + 1), 0, " \t\n");

      int rangeStart = text.textOffsetToFile(start + curEnd, true);
      int rangeEnd = text.textOffsetToFile(start + sentence.length() + nextStart, false);
      // A boundary without whitespace between the sentences maps to an empty range and is skipped.
      if (rangeStart < rangeEnd) {
        toWrap.add(new TextRange(rangeStart, rangeEnd));
      }

      // Tracks the text offset of the next sentence, which assumes the tokenized pieces cover the
      // text contiguously and in order.
      start += sentence.length();
    }
    return toWrap;
  }

  /**
   * Without a detected, installed language there are no sentence splits; languages in
   * treeLanguages use SentenceTokenizer, all others the LanguageTool tokenizer.
   */
  private static List<String> sentenceTokenize(TextContent text) {
    Language language = LangDetector.INSTANCE.getLanguage(text.toString());
    Lang lang = language == null ? null : HighlightingUtil.findInstalledLang(language);
    org.languagetool.Language ltLang = lang == null ? null : lang.getJLanguage();
    if (ltLang == null) return List.of();

    if (APIQueries.treeLanguages.contains(language)) {
      return ContainerUtil.map(SentenceTokenizer.tokenize(text), SentenceTokenizer.Sentence::text);
    }
    else {
      return ltLang.getSentenceTokenizer().tokenize(text.toString());
    }
  }

  private static boolean shouldMergeSentences(String previous, String sentence) {
    return sentence.isBlank() || SINGLE_DIGIT.matcher(previous.strip()).matches();
  }

  /**
   * Each wrap offset is relative to its sentence, so it is shifted by textStartOffset; the range
   * then extends over following whitespace and is mapped to file ranges, which can be several when
   * the text spans fragments.
   */
  private List<Pair<TextRange, Integer>> getSyntacticWraps(ParsedSentence sentence) {
    ProgressManager.checkCanceled();

    StructuralWrapper wrapper = LanguageToolkit.forLanguage(sentence.tree.treeSupport().getGrazieLanguage()).getStructuralWrapper();
    if (wrapper == null) return Collections.emptyList();

    return ContainerUtil.flatMap(wrapper.getSyntacticWraps(sentence.tree), wrap -> {
      ProgressManager.checkCanceled();
      // Priorities below the minimum would collide with the -1 reserved for sentence boundaries.
      if (wrap.priority < MIN_PRIORITY_INSIDE_SENTENCE) throw new AssertionError(wrap.priority + " < " + MIN_PRIORITY_INSIDE_SENTENCE);

      int start = wrap.offset + sentence.textStartOffset;
      int end = start;
      while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
        end++;
      }

      return ContainerUtil.map(HighlightingUtil.toFileRanges(text, new TextRange(start, end)), r -> Pair.create(r, wrap.priority));
    });
  }

  /**
   * Runs as one undoable write command. The caret is tracked by a marker that is greedy to the
   * right and the selection by a greedy marker, so both survive the edits. Ranges are processed
   * from last to first, so deleting one never shifts the offsets of those still pending.
   */
  private static void applyWraps(Editor editor, List<TextRange> toWrap) {
    String commandName = GrazieProBundle.msg("structural.wrapping.command.name");
    WriteCommandAction.runWriteCommandAction(editor.getProject(), commandName, null, () -> {
      boolean hadInlay = InlayCompletion.getInstance().findInlayAtCaret(editor) != null;
      Caret currentCaret = editor.getCaretModel().getCurrentCaret();
      var document = editor.getDocument();
      var savedOffset = document.createRangeMarker(TextRange.from(currentCaret.getOffset(), 0));
      savedOffset.setGreedyToRight(true);
      var savedSelection = document.createRangeMarker(currentCaret.getSelectionStart(), currentCaret.getSelectionEnd());
      boolean selectionEmpty = savedSelection.getTextRange().isEmpty();
      savedSelection.setGreedyToLeft(true);
      savedSelection.setGreedyToRight(true);
      currentCaret.removeSelection();

      var enterHandler = EditorActionManager.getInstance().getActionHandler(IdeActions.ACTION_EDITOR_ENTER);
      DataContext dataContext = DataManager.getInstance().getDataContext(editor.getContentComponent());
      for (TextRange range : ContainerUtil.sorted(toWrap, Segment.BY_START_OFFSET_THEN_END_OFFSET.reversed())) {
        document.deleteString(range.getStartOffset(), range.getEndOffset());
        currentCaret.moveToOffset(range.getStartOffset());
        // Set only for the duration of Enter and cleared in finally, so Enter handlers can tell an
        // automatic wrap from a user keypress.
        DataManager.getInstance().saveInDataContext(dataContext, AutoHardWrapHandler.AUTO_WRAP_LINE_IN_PROGRESS_KEY, true);
        try {
          enterHandler.execute(editor, editor.getCaretModel().getCurrentCaret(), dataContext);
        } finally {
          DataManager.getInstance().saveInDataContext(dataContext, AutoHardWrapHandler.AUTO_WRAP_LINE_IN_PROGRESS_KEY, null);
        }
      }
      currentCaret.moveToOffset(savedOffset.getEndOffset());
      if (!selectionEmpty) {
        currentCaret.setSelection(savedSelection.getStartOffset(), savedSelection.getEndOffset());
      }
      // Keeps the undo entry labelled with the wrapping command name.
      CommandProcessor.getInstance().setCurrentCommandName(commandName);

      if (hadInlay) {
        InlayCompletion.getInstance().updateInlays(editor);
      }
    });
  }

  /**
   * Runs as a cancellable modal task: it commits the document, collects wraps from every checked
   * text content that intersects the range, and applies them later on the UI thread.
   */
  static void reformatRange(Editor editor, Project project, TextRange rangeInFile) {
    Task.Modal task = new Task.Modal(project, GrazieProBundle.msg("structural.wrapping.progress.title"), true) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        indicator.setText(GrazieProBundle.msg("structural.wrapping.progress.text"));
        PsiDocumentManager.getInstance(project).commitAndRunReadAction(
          () -> {
            Document document = editor.getDocument();

            PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
            if (file == null) return;

            List<TextRange> ranges =
              StreamEx.of(HighlightingUtil.findAllTextContents(file.getViewProvider(), HighlightingUtil.checkedDomains()))
                .filter(tc -> tc.intersectsRange(rangeInFile))
                .flatCollection(tc -> new StructuralWrap(file, document, tc).rangesToWrap(rangeInFile))
                .toList();
            ApplicationManager.getApplication().invokeLater(() -> applyWraps(editor, ranges));
          });
      }
    };
    ProgressManager.getInstance().run(task);
  }


  /**
   * Chooses break points within a length limit, using candidates pre-sorted by ascending priority
   * value, with lower values preferred.
   */
  private class PriorityWrapper {
    private final int maxLineLength;
    private final List<Pair<TextRange, Integer>> allWraps;

    PriorityWrapper(int maxLineLength, List<Pair<TextRange, Integer>> allWraps) {
      this.maxLineLength = maxLineLength;
      this.allWraps = allWraps;
    }

    /**
     * Wraps are expected in ascending order and non-overlapping; each gap between them is further
     * cut at existing newlines, and each resulting line is wrapped on its own.
     */
    List<TextRange> wrapComplements(TextRange toWrap, List<TextRange> wraps) {
      List<TextRange> result = new ArrayList<>();
      for (TextRange complement : complementaryRanges(wraps, toWrap)) {
        int start = complement.getStartOffset();
        while (start < complement.getEndOffset()) {
          int end = findLineEnd(start, complement.getEndOffset());
          result.addAll(wrap(new TextRange(start, end)));
          // If the line end equals start, for example at a newline, one character is skipped so
          // the loop always advances.
          start = end == start ? end + 1 : end;
        }
      }
      return result;
    }

    private int findLineEnd(int start, int end) {
      int startLine = document.getLineNumber(start);
      if (startLine == document.getLineNumber(end)) {
        return end;
      }

      int eol = Strings.indexOf(document.getImmutableCharSequence(), '\n', start);
      return eol >= 0 && eol <= end ? eol : end;
    }

    /**
     * Example: a range of length 150 with a limit of 100 has its middle at 75. Among strictly
     * inner candidates sharing the lowest priority value, the one starting nearest 75 wins, and
     * both sides are then wrapped recursively.
     */
    private List<TextRange> wrap(TextRange toWrap) {
      int lengthToWrap = toWrap.getLength() + charsAfterText(toWrap);
      if (lengthToWrap <= maxLineLength) return Collections.emptyList();

      List<Pair<TextRange, Integer>> candidates = ContainerUtil.filter(allWraps, pair -> pair.first.getStartOffset() > toWrap.getStartOffset() &&
                                                                                         pair.first.getEndOffset() < toWrap.getEndOffset());
      if (candidates.isEmpty()) return Collections.emptyList();

      int middle = toWrap.getStartOffset() + lengthToWrap / 2;
      // The first candidate carries the minimal value because allWraps is sorted, or prefixed with
      // -1 sentence entries.
      int bestPriority = candidates.get(0).getSecond();

      Pair<TextRange, Integer> best = StreamEx.of(candidates)
        .filter(p -> p.second == bestPriority)
        .minBy(p -> Math.abs(p.first.getStartOffset() - middle)).orElseThrow();

      List<TextRange> result = new ArrayList<>();
      result.add(best.first);
      result.addAll(wrapComplements(toWrap, result));
      return result;
    }

    /**
     * When the range ends at the text end, characters up to the line end (such as a closing
     * comment marker) count toward the line length.
     */
    private int charsAfterText(TextRange toWrap) {
      if (toWrap.getEndOffset() == textEnd) {
        return CharArrayUtil.shiftForwardUntil(document.getImmutableCharSequence(), textEnd, "\n\r") - textEnd;
      }
      return 0;
    }

    /**
     * n wraps give n + 1 ranges, e.g. container 0..100 with wraps 30..31 and 60..61 gives 0..30,
     * 31..60 and 61..100.
     */
    private static List<TextRange> complementaryRanges(List<TextRange> wraps, TextRange container) {
      List<TextRange> result = new ArrayList<>();
      int start = container.getStartOffset();
      for (TextRange range : wraps) {
        result.add(new TextRange(start, range.getStartOffset()));
        start = range.getEndOffset();
      }
      result.add(new TextRange(start, container.getEndOffset()));
      return result;
    }
  }

  /**
   * Editor action that wraps the selection, or the whole document when there is none.
   */
  public static class Action extends DumbAwareAction {
    @Override
    @NotNull
    public ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      Editor editor = e.getData(PlatformDataKeys.EDITOR);
      e.getPresentation().setEnabled(editor != null && editor.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      Editor editor = Objects.requireNonNull(e.getData(PlatformDataKeys.EDITOR));
      reformatInEditor(editor, editor.getProject());
    }

    @VisibleForTesting
    static void reformatInEditor(Editor editor, Project project) {
      // Without a selection the range is 0 to the document length.
      int start = editor.getSelectionModel().hasSelection() ? editor.getSelectionModel().getSelectionStart() : 0;
      int end = editor.getSelectionModel().hasSelection() ? editor.getSelectionModel().getSelectionEnd() : editor.getDocument().getTextLength();
      StructuralWrap.reformatRange(editor, project, new TextRange(start, end));
    }
  }
}
