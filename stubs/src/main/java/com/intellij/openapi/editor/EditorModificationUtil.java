// IDE host API stand-in.
package com.intellij.openapi.editor;

public class EditorModificationUtil {
  public static void insertStringAtCaret(Editor editor, String s) {
    Caret caret = editor.getCaretModel().getCurrentCaret();
    int offset = caret.getOffset();
    // Leaves any selection in place, while the platform deletes the selected text before it
    // inserts.
    editor.getDocument().insertString(offset, s);
    caret.moveToOffset(offset + s.length());
  }
}
