// IDE host API stand-in.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class InlayModel {
  private final Editor editor;
  /** The live inline inlays, in the order they were added, for the launcher to print. */
  public final List<Inlay<?>> inlays = new ArrayList<>();

  InlayModel(Editor editor) { this.editor = editor; }

  public <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, T renderer) {
    Inlay<T> inlay = new Inlay<>(editor, offset, renderer);
    inlays.add(inlay);
    return inlay;
  }
}
