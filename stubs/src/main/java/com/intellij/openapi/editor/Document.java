// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.IntStream;

/** Text with a line table; every edit fires the multicaster's document events and moves the range markers. */
public class Document extends UserDataHolderBase {
  private final Set<RangeMarker> markers = Collections.newSetFromMap(new WeakHashMap<>());
  private String text;
  private int[] lineStarts;
  private long stamp;

  protected Document(CharSequence text) { this.text = text.toString(); }

  public String getText() { return text; }

  public String getText(TextRange range) { return text.substring(range.getStartOffset(), range.getEndOffset()); }

  public CharSequence getImmutableCharSequence() { return text; }

  public CharSequence getCharsSequence() { return text; }

  public int getTextLength() { return text.length(); }

  public long getModificationStamp() { return stamp; }

  public int getLineNumber(int offset) {
    int i = Arrays.binarySearch(lines(), offset);
    return i >= 0 ? i : -i - 2;
  }

  public int getLineStartOffset(int line) { return lines()[line]; }

  public int getLineEndOffset(int line) { return line + 1 < lines().length ? lines()[line + 1] - 1 : text.length(); }

  private synchronized int[] lines() {
    if (lineStarts == null) {
      String t = text;
      lineStarts = IntStream.concat(IntStream.of(0), IntStream.range(0, t.length()).filter(i -> t.charAt(i) == '\n').map(i -> i + 1)).toArray();
    }
    return lineStarts;
  }

  public RangeMarker createRangeMarker(TextRange range) { return createRangeMarker(range.getStartOffset(), range.getEndOffset()); }

  public synchronized RangeMarker createRangeMarker(int start, int end) {
    RangeMarker marker = new RangeMarker(start, end);
    markers.add(marker);
    return marker;
  }

  public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }

  public void deleteString(int start, int end) { replaceString(start, end, ""); }

  /**
   * Needs no write action here, while the platform throws when a document is changed outside one.
   */
  public void replaceString(int start, int end, CharSequence s) {
    DocumentEvent event = new DocumentEvent(this, start, text.substring(start, end), s.toString());
    EditorEventMulticaster multicaster = EditorFactory.getInstance().getEventMulticaster();
    for (DocumentListener l : multicaster.documentListeners) l.beforeDocumentChange(event);
    List<RangeMarker> toMove;
    synchronized (this) {
      text = text.substring(0, start) + s + text.substring(end);
      lineStarts = null;
      // Counts this document's edits one by one from 0, while platform stamps come from a shared
      // counter and so are not consecutive per document.
      stamp++;
      toMove = List.copyOf(markers);
    }
    for (RangeMarker m : toMove) m.changed(start, end - start, s.length());
    for (DocumentListener l : multicaster.documentListeners) l.documentChanged(event);
  }
}
