// IDE host API stand-in.
package com.intellij.util.text;

public class CharArrayUtil {
  public static int shiftBackward(CharSequence s, int offset, String chars) {
    while (offset >= 0 && chars.indexOf(s.charAt(offset)) >= 0) offset--;
    return offset;
  }

  public static int shiftForward(CharSequence s, int offset, String chars) {
    while (offset < s.length() && chars.indexOf(s.charAt(offset)) >= 0) offset++;
    return offset;
  }

  public static int shiftForwardUntil(CharSequence s, int offset, String chars) {
    while (offset < s.length() && chars.indexOf(s.charAt(offset)) < 0) offset++;
    return offset;
  }
}
