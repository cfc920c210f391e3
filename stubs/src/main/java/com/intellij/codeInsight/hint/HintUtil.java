// IDE host API stand-in.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class HintUtil {
  public static final TextAttributesKey ERROR_COLOR_KEY = TextAttributesKey.createTextAttributesKey("ERROR_HINT");
}
