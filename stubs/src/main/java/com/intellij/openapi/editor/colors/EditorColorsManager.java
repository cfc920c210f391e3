// IDE host API stand-in.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Also the one colour scheme. */
public class EditorColorsManager {
  private final Map<String, Color> foregrounds = new ConcurrentHashMap<>();

  public static EditorColorsManager getInstance() { return ApplicationManager.getApplication().getService(EditorColorsManager.class); }

  public EditorColorsManager getGlobalScheme() { return this; }

  /**
   * Only foregrounds read by addAttributes are known here, so other keys get a null foreground,
   * with no fallback key as the platform scheme uses.
   */
  public TextAttributes getAttributes(TextAttributesKey key) { return new TextAttributes(foregrounds.get(key.toString())); }

  /** Launcher hook: reads an additionalTextAttributes resource, {@code <option name=KEY><value><option name="FOREGROUND" value=RRGGBB/>}. */
  public void addAttributes(String resource) throws Exception {
    NodeList options = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream(resource), resource)).getElementsByTagName("option");
    for (int i = 0; i < options.getLength(); i++) {
      Element o = (Element)options.item(i);
      if (o.getAttribute("name").equals("FOREGROUND")) {
        foregrounds.put(((Element)o.getParentNode().getParentNode()).getAttribute("name"), new Color(Integer.parseInt(o.getAttribute("value"), 16)));
      }
    }
  }

  /**
   * Gives a fixed 13-point monospaced font instead of the user's editor font settings.
   */
  public Font getFont(EditorFontType type) { return new Font(Font.MONOSPACED, type == EditorFontType.ITALIC ? Font.ITALIC : Font.PLAIN, 13); }
}
