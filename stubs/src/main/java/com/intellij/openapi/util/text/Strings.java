// IDE host API stand-in.
package com.intellij.openapi.util.text;

public class Strings {
  public static boolean isEmptyOrSpaces(CharSequence s) { return s == null || s.toString().isBlank(); }

  public static boolean contains(CharSequence s, int start, int end, char c) { return indexOf(s.subSequence(0, end), c, start) >= 0; }

  public static int indexOf(CharSequence s, char c, int from) {
    for (int i = Math.max(from, 0); i < s.length(); i++) if (s.charAt(i) == c) return i;
    return -1;
  }

  public static boolean startsWith(CharSequence s, int at, CharSequence prefix) {
    return at >= 0 && at + prefix.length() <= s.length() && s.subSequence(at, at + prefix.length()).toString().contentEquals(prefix);
  }

  public static String notNullize(String s) { return s == null ? "" : s; }
}
