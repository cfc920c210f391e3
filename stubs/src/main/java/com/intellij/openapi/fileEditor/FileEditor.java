// IDE host API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditor {
  VirtualFile getFile();
}
