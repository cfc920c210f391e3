// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

/** Stays after text inserted at its offset, like the caret it is shown behind. */
public class Inlay<T> implements Disposable {
  private final Editor editor;
  private final T renderer;
  private final RangeMarker marker;
  private boolean disposed;

  Inlay(Editor editor, int offset, T renderer) {
    this.editor = editor;
    this.renderer = renderer;
    marker = editor.getDocument().createRangeMarker(offset, offset);
    marker.setGreedyToRight(true);
  }

  public int getOffset() { return marker.start; }

  public T getRenderer() { return renderer; }

  public boolean isValid() { return !disposed; }

  public Editor getEditor() { return editor; }

  @Override
  public void dispose() {
    disposed = true;
    editor.getInlayModel().inlays.remove(this);
  }
}
