// IDE host API stand-in.
package com.intellij.codeInspection;

public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  String getFamilyName();
}
