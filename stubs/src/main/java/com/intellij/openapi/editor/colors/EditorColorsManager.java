// IDE host API stand-in.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Font;

/** Also the one colour scheme. */
public class EditorColorsManager {
  public static EditorColorsManager getInstance() { return ApplicationManager.getApplication().getService(EditorColorsManager.class); }

  public EditorColorsManager getGlobalScheme() { return this; }

  public TextAttributes getAttributes(TextAttributesKey key) { return new TextAttributes(); }

  public Font getFont(EditorFontType type) { return new Font(Font.MONOSPACED, type == EditorFontType.ITALIC ? Font.ITALIC : Font.PLAIN, 13); }
}
