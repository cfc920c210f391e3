// IDE host API stand-in.
package com.intellij.ui;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileEditor.FileEditor;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;

/** Keeps its text and its links (label to a Runnable or an action id) for the launcher to print and click. */
public class EditorNotificationPanel extends JPanel {
  public String text;
  public final Map<String, Object> links = new LinkedHashMap<>();

  public EditorNotificationPanel(FileEditor fileEditor, Color background, TextAttributesKey backgroundKey) { }

  public void setText(String text) { this.text = text; }

  public EditorNotificationPanel icon(Icon icon) { return this; }

  public void createActionLabel(String text, Runnable action) { links.put(text, action); }

  public void createActionLabel(String text, String actionId) { links.put(text, actionId); }
}
