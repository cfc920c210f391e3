// IDE host API stand-in.
package com.intellij.application.options.colors;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.awt.Color;
import java.util.Map;
import java.util.regex.Pattern;

public class ColorAndFontOptions {
  /** Shows the registered colour page of that class: its name, its demo text with each tagged part's key, its keys and colours. */
  public static void selectOrEditColor(DataContext context, String search, Class<?> pageClass) {
    // Only prints to standard output and ignores the search argument, while the IDE's method opens
    // the colour settings dialog at that page.
    for (ColorSettingsPage page : new ExtensionPointName<ColorSettingsPage>("com.intellij.colorSettingsPage").getExtensionList()) {
      if (!pageClass.isInstance(page)) continue;
      Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
      System.out.println("[settings] colors: " + page.getDisplayName() + "\n" +
                         Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(page.getDemoText()).replaceAll(m -> "[" + m.group(2) + "|" + tags.get(m.group(1)) + "]"));
      for (AttributesDescriptor d : page.getAttributeDescriptors()) {
        Color c = EditorColorsManager.getInstance().getGlobalScheme().getAttributes(d.getKey()).getForegroundColor();
        System.out.println("  " + d.getDisplayName() + ": " + d.getKey() + " " + (c == null ? "no colour" : String.format("#%06x", c.getRGB() & 0xffffff)));
      }
    }
  }
}
