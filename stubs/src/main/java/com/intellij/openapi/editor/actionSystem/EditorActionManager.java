// IDE host API stand-in.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.text.CharArrayUtil;

import java.util.HashMap;
import java.util.Map;

/** The handler chain per editor action id, starting with the plain typing handlers. */
public class EditorActionManager {
  private final Map<String, EditorActionHandler> handlers = new HashMap<>();

  public EditorActionManager() {
    // Only these five ids get handlers, and any other id gives null here, while the platform has a
    // handler for each registered editor action.
    for (String id : new String[]{"EditorEnter", "EditorTab", "EditorEscape", "EditorDelete", "EditorBackSpace"}) handlers.put(id, new Plain(id));
  }

  public static EditorActionManager getInstance() { return ApplicationManager.getApplication().getService(EditorActionManager.class); }

  public EditorActionHandler getActionHandler(String actionId) { return handlers.get(actionId); }

  /** Launcher hook: installs a handler, usually one wrapping the current one; returns the one it replaces. */
  public EditorActionHandler setActionHandler(String actionId, EditorActionHandler handler) { return handlers.put(actionId, handler); }

  private static final class Plain extends EditorActionHandler {
    private final String id;

    Plain(String id) { this.id = id; }

    @Override
    protected void doExecute(Editor editor, Caret caret, DataContext dataContext) {
      Caret c = editor.getCaretModel().getCurrentCaret();
      Document d = editor.getDocument();
      int offset = c.getSelectionStart(), end = c.getSelectionEnd();
      c.removeSelection();
      if (id.equals("EditorEscape")) return;
      if (offset < end) {
        d.deleteString(offset, end);
        c.moveToOffset(offset);
        if (id.startsWith("EditorDel") || id.startsWith("EditorBack")) return;
      }
      switch (id) {
        case "EditorEnter" -> EditorModificationUtil.insertStringAtCaret(editor, "\n" + continuation(editor, offset));
        // Always inserts four spaces, whatever the code style says, and a selection is deleted
        // first, while the platform's Tab indents the selected lines.
        case "EditorTab" -> EditorModificationUtil.insertStringAtCaret(editor, "    ");
        case "EditorDelete" -> { if (offset < d.getTextLength()) d.deleteString(offset, offset + 1); }
        default -> { if (offset > 0) d.deleteString(offset - 1, offset); }
      }
    }

    private static String continuation(Editor editor, int offset) {
      Document d = editor.getDocument();
      CharSequence text = d.getCharsSequence();
      int lineStart = d.getLineStartOffset(d.getLineNumber(offset));
      int textStart = Math.min(offset, CharArrayUtil.shiftForward(text, lineStart, " \t"));
      String indent = text.subSequence(lineStart, textStart).toString(), before = text.subSequence(textStart, offset).toString();
      PsiFile file = editor.getProject() == null ? null : PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(d);
      Language language = file == null ? null : file.getLanguage();
      if (language == null || before.contains("*/")) return indent;
      if (language.lineComment != null && before.startsWith(language.lineComment)) return indent + language.lineComment + " ";
      if (language.blockComments && before.startsWith("/*")) return indent + " * ";
      return language.blockComments && before.startsWith("*") ? indent + "* " : indent;
    }
  }
}
