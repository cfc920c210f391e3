// IDE host API stand-in.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;

@FunctionalInterface
public interface IdeView {
  PsiDirectory[] getDirectories();
}
