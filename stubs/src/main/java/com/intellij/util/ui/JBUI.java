// IDE host API stand-in.
package com.intellij.util.ui;

public class JBUI {
  public static int scale(int i) { return i; }
}
