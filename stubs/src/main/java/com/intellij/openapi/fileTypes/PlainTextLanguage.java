// IDE host API stand-in.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public class PlainTextLanguage extends Language {
  public static final PlainTextLanguage INSTANCE = new PlainTextLanguage();

  public PlainTextLanguage() { super("TEXT", null, false, "txt"); }
}
