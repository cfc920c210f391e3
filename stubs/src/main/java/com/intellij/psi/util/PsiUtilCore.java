// IDE host API stand-in.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;

public class PsiUtilCore {
  /**
   * Gives the file's base language whatever the offset, unlike the IDE, which takes the language
   * of the element at that offset and so can differ in a file that mixes languages.
   */
  public static Language getLanguageAtOffset(PsiFile file, int offset) { return file.getLanguage(); }
}
