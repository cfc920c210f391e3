// IDE host API stand-in.
package com.intellij.util;

public class BitUtil {
  public static boolean isSet(int flags, int mask) { return (flags & mask) == mask; }
}
