// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

public abstract class ProblemFilter {
  public abstract boolean shouldIgnore(TextProblem problem);
}
