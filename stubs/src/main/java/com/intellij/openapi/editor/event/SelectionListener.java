// IDE host API stand-in.
package com.intellij.openapi.editor.event;

public interface SelectionListener {
  void selectionChanged(SelectionEvent e);
}
