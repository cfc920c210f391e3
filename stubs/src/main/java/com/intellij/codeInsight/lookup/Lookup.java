// IDE host API stand-in.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;

public interface Lookup {
  Editor getEditor();

  void addLookupListener(LookupListener listener);
}
