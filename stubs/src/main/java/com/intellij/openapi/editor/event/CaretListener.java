// IDE host API stand-in.
package com.intellij.openapi.editor.event;

public interface CaretListener {
  default void caretPositionChanged(CaretEvent e) { }

  default void caretAdded(CaretEvent e) { }

  default void caretRemoved(CaretEvent e) { }
}
