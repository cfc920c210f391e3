// IDE host API stand-in.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.Lookup;

public abstract class LookupImpl implements Lookup {
  public abstract boolean isShown();
}
