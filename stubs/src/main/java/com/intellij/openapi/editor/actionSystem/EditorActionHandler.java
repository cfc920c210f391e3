// IDE host API stand-in.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

public abstract class EditorActionHandler {
  public final boolean isEnabled(Editor editor, Caret caret, DataContext dataContext) {
    return isEnabledForCaret(editor, caret != null ? caret : editor.getCaretModel().getCurrentCaret(), dataContext);
  }

  protected boolean isEnabledForCaret(Editor editor, Caret caret, DataContext dataContext) { return true; }

  /**
   * Calls doExecute directly, with no enabled check, unlike the IntelliJ Platform, which checks
   * isEnabled first.
   */
  public final void execute(Editor editor, Caret caret, DataContext dataContext) { doExecute(editor, caret, dataContext); }

  protected abstract void doExecute(Editor editor, Caret caret, DataContext dataContext);
}
