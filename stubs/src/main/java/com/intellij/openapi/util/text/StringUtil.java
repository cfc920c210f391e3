// IDE host API stand-in.
package com.intellij.openapi.util.text;

public class StringUtil {
  public static boolean startsWith(CharSequence text, CharSequence prefix) { return Strings.startsWith(text, 0, prefix); }

  public static boolean endsWith(CharSequence text, CharSequence suffix) {
    return Strings.startsWith(text, text.length() - suffix.length(), suffix);
  }

  public static boolean equals(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().contentEquals(s2);
  }

  public static boolean isNotEmpty(String s) { return s != null && !s.isEmpty(); }

  public static boolean isLineBreak(char c) { return c == '\n' || c == '\r'; }

  public static String getPackageName(String fqName) { return getPackageName(fqName, '.'); }

  public static String getPackageName(String fqName, char separator) {
    int i = fqName.lastIndexOf(separator);
    return i < 0 ? "" : fqName.substring(0, i);
  }

  /**
   * This stub calls checkCanceled on every length, charAt, subSequence and toString call, where
   * the IntelliJ Platform checks only once in every 1024 calls.
   */
  public abstract static class BombedCharSequence implements CharSequence {
    private final CharSequence delegate;

    public BombedCharSequence(CharSequence delegate) { this.delegate = delegate; }

    @Override
    public int length() {
      checkCanceled();
      return delegate.length();
    }

    @Override
    public char charAt(int index) {
      checkCanceled();
      return delegate.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
      checkCanceled();
      return delegate.subSequence(start, end);
    }

    @Override
    public String toString() {
      checkCanceled();
      return delegate.toString();
    }

    protected abstract void checkCanceled();
  }
}
