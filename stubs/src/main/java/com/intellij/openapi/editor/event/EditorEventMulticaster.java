// IDE host API stand-in.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners to every editor and document; documents and carets fire through these lists. */
public class EditorEventMulticaster {
  public final List<CaretListener> caretListeners = new CopyOnWriteArrayList<>();
  public final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
  public final List<DocumentListener> documentListeners = new CopyOnWriteArrayList<>();

  public void addCaretListener(CaretListener listener, Disposable parent) { add(caretListeners, listener, parent); }

  public void addSelectionListener(SelectionListener listener, Disposable parent) { add(selectionListeners, listener, parent); }

  public void addDocumentListener(DocumentListener listener, Disposable parent) { add(documentListeners, listener, parent); }

  private static <T> void add(List<T> list, T listener, Disposable parent) {
    list.add(listener);
    Disposer.register(parent, () -> list.remove(listener));
  }
}
