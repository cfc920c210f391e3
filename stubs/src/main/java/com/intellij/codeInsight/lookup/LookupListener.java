// IDE host API stand-in.
package com.intellij.codeInsight.lookup;

public interface LookupListener {
  default void lookupShown(LookupEvent event) { }
}
