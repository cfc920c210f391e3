// IDE host API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

public class FileEditorManager {
  public static FileEditorManager getInstance(Project project) { return project.getService(FileEditorManager.class); }

  /** The files of the editors the launcher opened. */
  public VirtualFile[] getOpenFiles() {
    return Arrays.stream(EditorFactory.getInstance().getAllEditors()).map(e -> FileDocumentManager.getInstance().getFile(e.getDocument())).toArray(VirtualFile[]::new);
  }

  /**
   * Only prints the path, unlike IntelliJ, which opens the file in an editor tab.
   */
  public void openFile(VirtualFile file, boolean focusEditor) { System.out.println("[open] " + file.getPath()); }
}
