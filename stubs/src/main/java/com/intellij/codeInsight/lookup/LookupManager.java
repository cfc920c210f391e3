// IDE host API stand-in.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;

public class LookupManager {
  public static Lookup getActiveLookup(Editor editor) { return null; }
}
