// IDE host API stand-in.
package com.intellij.openapi.vfs;

import java.nio.file.Path;

public class VfsUtil {
  public static VirtualFile findFile(Path path, boolean refreshIfNeeded) { return VirtualFile.find(path); }

  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    return file.toNioPath().startsWith(ancestor.toNioPath()) && !(strict && file == ancestor);
  }

  /**
   * Does nothing here; IntelliJ refreshes the given files in its VFS.
   */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) { }
}
