// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.SelectionEvent;
import com.intellij.openapi.editor.event.SelectionListener;

/** The editor's one caret, which is also its caret and selection model: it stays before text inserted at it. */
public class Caret {
  private final Editor editor;
  private final RangeMarker position;
  private final RangeMarker selection;
  private boolean leansForward;

  Caret(Editor editor) {
    this.editor = editor;
    position = editor.getDocument().createRangeMarker(0, 0);
    selection = editor.getDocument().createRangeMarker(0, 0);
  }

  public Caret getCurrentCaret() { return this; }

  public int getOffset() { return position.start; }

  public LogicalPosition getLogicalPosition() {
    Document d = editor.getDocument();
    int line = d.getLineNumber(getOffset());
    // The column is the count of characters from the line start, while the platform counts a tab
    // as several columns.
    return new LogicalPosition(line, getOffset() - d.getLineStartOffset(line), leansForward);
  }

  public void moveToOffset(int offset) { move(offset, false); }

  public void moveToLogicalPosition(LogicalPosition pos) {
    Document d = editor.getDocument();
    move(Math.min(d.getLineStartOffset(pos.line) + pos.column, d.getLineEndOffset(pos.line)), pos.leansForward);
  }

  private void move(int offset, boolean lean) {
    if (offset == getOffset() && lean == leansForward) return;
    position.start = position.end = offset;
    leansForward = lean;
    for (CaretListener l : EditorFactory.getInstance().getEventMulticaster().caretListeners) l.caretPositionChanged(new CaretEvent(editor));
  }

  public boolean hasSelection() { return selection.start < selection.end; }

  public int getSelectionStart() { return hasSelection() ? selection.start : getOffset(); }

  public int getSelectionEnd() { return hasSelection() ? selection.end : getOffset(); }

  public void setSelection(int start, int end) {
    if (start == end ? !hasSelection() : start == selection.start && end == selection.end) return;
    selection.start = start;
    selection.end = end;
    for (SelectionListener l : EditorFactory.getInstance().getEventMulticaster().selectionListeners) l.selectionChanged(new SelectionEvent(editor));
  }

  public void removeSelection() { setSelection(getOffset(), getOffset()); }
}
