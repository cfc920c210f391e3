// IDE host API stand-in.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.VirtualFile;

public class ScratchUtil {
  public static boolean isScratch(VirtualFile file) { return false; }
}
