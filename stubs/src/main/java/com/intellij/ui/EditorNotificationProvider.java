// IDE host API stand-in.
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Function;

import javax.swing.JComponent;

public interface EditorNotificationProvider {
  Function<FileEditor, JComponent> CONST_NULL = editor -> null;

  Function<? super FileEditor, ? extends JComponent> collectNotificationData(Project project, VirtualFile file);
}
