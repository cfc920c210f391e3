// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import java.util.Collection;
import java.util.Locale;

public abstract class TextChecker {
  public abstract Collection<? extends Rule> getRules(Locale locale);

  public abstract Collection<? extends TextProblem> check(TextContent content);
}
