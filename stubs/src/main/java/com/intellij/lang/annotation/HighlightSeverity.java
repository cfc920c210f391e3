// IDE host API stand-in.
package com.intellij.lang.annotation;

public class HighlightSeverity {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  private final String name;

  /**
   * The value is dropped.
   */
  public HighlightSeverity(String name, int value) {
    this.name = name;
  }

  @Override
  public String toString() { return name; }
}
