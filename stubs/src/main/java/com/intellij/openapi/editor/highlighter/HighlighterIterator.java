// IDE host API stand-in.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.markup.TextAttributes;

public interface HighlighterIterator {
  void retreat();

  boolean atEnd();

  TextAttributes getTextAttributes();
}
