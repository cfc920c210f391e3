// IDE host API stand-in.
package com.intellij.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface FileIconProvider {
  Icon getIcon(VirtualFile file, int flags, Project project);
}
