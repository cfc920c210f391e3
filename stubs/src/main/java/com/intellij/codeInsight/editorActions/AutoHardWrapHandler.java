// IDE host API stand-in.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.util.Key;

public class AutoHardWrapHandler {
  public static final Key<Boolean> AUTO_WRAP_LINE_IN_PROGRESS_KEY = Key.create("AUTO_WRAP_LINE_IN_PROGRESS");
}
