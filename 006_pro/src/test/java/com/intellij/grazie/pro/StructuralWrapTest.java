/*
 * Tests structural wrapping, which breaks long prose lines at sentence and clause boundaries.
 * Syntax comes from a dependency-parse file named in a system property, and the feature is
 * switched on once in setUp before any editor exists. Text reaches the feature in three ways:
 * characters typed through GrazieProTypedHandler, StructuralWrap.Action applied to a whole
 * document, and the fix of StructuralWrapInspection. Each path pumps the application before the
 * document is read.
 */
package com.intellij.grazie.pro;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.*;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.ui.CommitMessage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.parser.DependencyModel;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StructuralWrapTest {
  /** Parsed in the test data; its best break is after the comma. */
  private static final String LONG = "Structural wrapping splits a sentence that runs past the right margin of the editor, and each of its lines then holds one clause of the text.";
  /**
   * WRAPPED is LONG broken after its comma; CUT is LONG without its final period, so typing ".
   * Next" completes the sentence and gives wrapping a chance to run.
   */
  private static final String WRAPPED = LONG.replace(", and", ",\nand"), CUT = LONG.substring(0, LONG.length() - 1);
  private static final String FIRST = "The first sentence of this line is short enough.", REST = "The second one is a little longer than the first. The third one ends the line.";
  @TempDir static Path dir;
  private static Project project;

  @BeforeAll
  static void setUp() {
    // Must be set before any text is analysed, because the clause breaks, such as the one after
    // the comma in LONG, come from these parses.
    System.setProperty(DependencyModel.PARSES, StructuralWrapTest.class.getResource("/parses/en.conllu").getPath());
    GrazieProConfig.update(s -> s.withStructuralWrap(true));
    project = new Project(dir);
  }

  private static Editor editor(String name, String text) throws Exception {
    Path path = dir.resolve(name);
    Files.createDirectories(path.getParent());
    Files.writeString(path, text);
    return EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(VirtualFile.find(path)), project);
  }

  private static PsiFile psi(Editor editor) { return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument()); }

  private static String wrap(String name, String text) throws Exception {
    Editor editor = editor(name, text);
    new StructuralWrap.Action().actionPerformed(new AnActionEvent(new DataContext().with(CommonDataKeys.EDITOR, editor)));
    ApplicationManager.getApplication().pump();
    return editor.getDocument().getText();
  }

  private static String type(Editor editor, String keys) {
    // Each call types at the end of the document, so a second call on the same editor continues
    // the text.
    editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength());
    for (char c : keys.toCharArray()) {
      // The character is inserted first and the handler is told afterwards, so charTyped sees a
      // document that already holds it.
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
      new GrazieProTypedHandler().charTyped(c, project, editor, psi(editor));
      ApplicationManager.getApplication().pump();
    }
    return editor.getDocument().getText();
  }

  @Test
  void typingWrapsPastTheMarginInFilesItAppliesTo() throws Exception {
    // Only a Markdown line that runs past the margin is wrapped, and Next moves to its own line; a
    // .txt file, a file under scratches and a code-like line are left as typed.
    assertEquals("Short line. Next", type(editor("short.md", "Short line"), ". Next"));
    assertEquals(WRAPPED + "\nNext", type(editor("long.md", CUT), ". Next"));
    assertEquals(LONG + " Next", type(editor("long.txt", CUT), ". Next"));
    assertEquals(LONG + " Next", type(editor("scratches/long.md", CUT), ". Next"));
    String code = "result = parser.parse(text); if (result == null) { return default_value; } else { cache.put(key, result); } log(key)";
    assertEquals(code + ". Next", type(editor("code.md", code), ". Next"));
  }

  @Test
  void commitMessagesWrapInTheBodyOnly() throws Exception {
    // The subject line of a commit message is never wrapped; after the blank line, the body is
    // split at its sentence end.
    Editor editor = editor("COMMIT_EDITMSG.md", "Subject");
    editor.getDocument().putUserData(CommitMessage.DATA_KEY, new CommitMessage());
    assertEquals("Subject. Next", type(editor, ". Next"));
    assertEquals("Subject. Next\n\nBody.\nNext", type(editor, "\n\nBody. Next"));
  }

  @Test
  void sentencesSplitALongLineOnlyAsNeededUnlessItsSyntaxSplitsIt() throws Exception {
    // A line without a parse is split once, at a sentence boundary, only as far as needed to fit;
    // a parsed line is also split at its clause.
    assertEquals(FIRST + "\n" + REST, wrap("flat.md", FIRST + " " + REST));
    assertEquals("Wrap it.\n" + WRAPPED, wrap("parsed.md", "Wrap it. " + LONG));
  }

  @Test
  void severalLinesGetASentenceEachKeepingTheirBreaksAndListNumbers() throws Exception {
    // The existing break and the Markdown hard break of two trailing spaces are kept; only the
    // last line, which holds two sentences, is split.
    assertEquals("A sentence the author\nbroke.  \nAnother one.\nA third.", wrap("lines.md", "A sentence the author\nbroke.  \nAnother one. A third."));
    // The list number "1." is not taken as a sentence end, so the split falls only after "file.".
    assertEquals("Steps:\n1. Open the file.\nSave it.", wrap("list.md", "Steps:\n1. Open the file. Save it."));
  }

  @Test
  void inspectionReportsChangedLinesAndItsFixWraps() throws Exception {
    Editor editor = editor("repo/doc.md", FIRST + " " + REST + "\n\n" + LONG + "\n");
    // Committing doc.md marks every line as unchanged, so the inspection, limited to changed
    // lines, reports nothing; inserting "Now " changes the first line and gives exactly one
    // problem.
    for (String git : List.of("git init -q", "git add doc.md", "git -c user.name=t -c user.email=t@t commit -qm c")) {
      new ProcessBuilder(git.split(" ")).directory(dir.resolve("repo").toFile()).start().waitFor();
    }
    StructuralWrapInspection inspection = new StructuralWrapInspection();
    assertEquals(0, problems(inspection, editor).size());
    editor.getDocument().insertString(0, "Now ");
    assertEquals(1, problems(inspection, editor).size());
    // With the limit off, both long lines are reported; the second problem belongs to the LONG
    // paragraph, and its fix wraps only that paragraph.
    inspection.inChangedLinesOnly = false;
    List<ProblemsHolder.Problem> problems = problems(inspection, editor);
    ((IntentionAction)problems.get(1).fixes().get(0)).invoke(project, editor, psi(editor));
    ApplicationManager.getApplication().pump();
    assertEquals("Now " + FIRST + " " + REST + "\n\n" + WRAPPED + "\n", editor.getDocument().getText());
  }

  private static List<ProblemsHolder.Problem> problems(StructuralWrapInspection inspection, Editor editor) {
    ProblemsHolder holder = new ProblemsHolder(psi(editor));
    visit(psi(editor), inspection.buildVisitor(holder, true, new LocalInspectionToolSession()));
    return holder.problems;
  }

  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    visitor.visitElement(element);
    for (PsiElement child : element.getChildren()) visit(child, visitor);
  }
}
