// IDE host API stand-in.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
  default void beforeDocumentChange(DocumentEvent event) { }

  default void documentChanged(DocumentEvent event) { }
}
