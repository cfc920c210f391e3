// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
  private final EditorEventMulticaster multicaster = new EditorEventMulticaster();
  private final List<Editor> editors = new CopyOnWriteArrayList<>();

  public static EditorFactory getInstance() { return ApplicationManager.getApplication().getService(EditorFactory.class); }

  public EditorEventMulticaster getEventMulticaster() { return multicaster; }

  public Editor createEditor(Document document, Project project) {
    Editor editor = new Editor(document, project);
    // Editors stay in this list for good, because this stub has no releaseEditor, which the
    // platform uses to drop them.
    editors.add(editor);
    return editor;
  }

  public Editor[] getAllEditors() { return editors.toArray(Editor[]::new); }

  public Editor[] getEditors(Document document) { return editors.stream().filter(e -> e.getDocument() == document).toArray(Editor[]::new); }
}
