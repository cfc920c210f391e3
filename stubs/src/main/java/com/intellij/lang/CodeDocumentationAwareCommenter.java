// IDE host API stand-in.
package com.intellij.lang;

public class CodeDocumentationAwareCommenter {
  /**
   * Fixed Java-style prefixes here, for every language.
   */
  public String getDocumentationCommentPrefix() { return "/**"; }

  public String getDocumentationCommentLinePrefix() { return "*"; }
}
