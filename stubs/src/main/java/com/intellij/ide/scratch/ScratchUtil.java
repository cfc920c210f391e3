// IDE host API stand-in.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.VirtualFile;

public class ScratchUtil {
  /** The host keeps scratch files in a folder of its own: here, any folder named "scratches". */
  public static boolean isScratch(VirtualFile file) {
    for (VirtualFile f = file.getParent(); f != null; f = f.getParent()) if (f.getName().equals("scratches")) return true;
    return false;
  }
}
