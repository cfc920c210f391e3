// IDE host API stand-in.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiFile;

/** Also the one code style settings. */
public class CodeStyle {
  public int RIGHT_MARGIN = 120;

  public static CodeStyle getSettings(PsiFile file) { return ApplicationManager.getApplication().getService(CodeStyle.class); }

  public int getRightMargin(Language language) { return RIGHT_MARGIN; }
}
