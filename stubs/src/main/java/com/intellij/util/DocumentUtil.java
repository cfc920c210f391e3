// IDE host API stand-in.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public class DocumentUtil {
  public static TextRange getLineTextRange(Document document, int line) {
    return new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line));
  }

  public static int getLineStartOffset(int offset, Document document) {
    return document.getLineStartOffset(document.getLineNumber(offset));
  }
}
