// IDE host API stand-in.
package com.intellij.psi.codeStyle;

public class NameUtil {
  public static String[] splitNameIntoWords(String name) { return name.split("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])|[_\\s]+"); }
}
