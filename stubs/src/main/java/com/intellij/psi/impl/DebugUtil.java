// IDE host API stand-in.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

public class DebugUtil {
  public static String diagnosePsiDocumentInconsistency(PsiElement element, Document document) {
    return "PSI length " + element.getContainingFile().getTextLength() + ", document length " + document.getTextLength();
  }
}
