package com.intellij.grazie.pro;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/** After typed text: recomputes the inline completion, then schedules the structural auto-wrap, as Tab acceptance does. */
public class GrazieProTypedHandler extends TypedHandlerDelegate {
  @Override
  public @NotNull Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    InlayCompletion instance = InlayCompletion.getInstance();
    instance.updateInlays(editor);
    StructuralWrap.scheduleAutoWrap(editor, file, () -> instance.updateInlays(editor));
    return Result.CONTINUE;
  }
}
