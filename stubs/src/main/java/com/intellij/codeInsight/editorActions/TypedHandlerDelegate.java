// IDE host API stand-in.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

/** Sees each typed character once it is in the document (com.intellij.typedHandler). */
public abstract class TypedHandlerDelegate {
  public enum Result { CONTINUE, STOP, DEFAULT }

  public Result charTyped(char c, Project project, Editor editor, PsiFile file) { return Result.CONTINUE; }

  /** Launcher hook: typing: the character replaces the selection at the caret, then the typed handlers see it. */
  public static void type(Editor editor, char c) {
    Caret caret = editor.getCaretModel();
    int start = caret.getSelectionStart();
    if (caret.hasSelection()) editor.getDocument().deleteString(start, caret.getSelectionEnd());
    caret.moveToOffset(start);
    caret.removeSelection();
    EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
    PsiFile file = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    for (TypedHandlerDelegate d : new ExtensionPointName<TypedHandlerDelegate>("com.intellij.typedHandler").getExtensionList()) {
      if (d.charTyped(c, editor.getProject(), editor, file) == Result.STOP) return;
    }
  }
}
