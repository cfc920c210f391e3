// IDE host API stand-in.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  public void setText(String text) { }
}
