// IDE host API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManager {
  public static FileEditorManager getInstance(Project project) { return project.getService(FileEditorManager.class); }

  public void openFile(VirtualFile file, boolean focusEditor) { System.out.println("[open] " + file.getPath()); }
}
