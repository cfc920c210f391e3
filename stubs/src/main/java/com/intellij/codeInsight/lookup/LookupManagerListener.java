// IDE host API stand-in.
package com.intellij.codeInsight.lookup;

public interface LookupManagerListener {
  void activeLookupChanged(Lookup oldLookup, Lookup newLookup);
}
