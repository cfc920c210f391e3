// IDE host API stand-in.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.markup.TextAttributes;

public class EditorHighlighter {
  /**
   * Steps back one offset at a time and gives empty attributes, while the platform iterator walks
   * lexer tokens with their highlighting attributes.
   */
  public HighlighterIterator createIterator(int offset) {
    return new HighlighterIterator() {
      int at = offset;

      @Override
      public void retreat() { at--; }

      @Override
      public boolean atEnd() { return at < 0; }

      @Override
      public TextAttributes getTextAttributes() { return new TextAttributes(); }
    };
  }
}
