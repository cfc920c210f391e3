// IDE host API stand-in.
package com.intellij.openapi.progress;

public class ProgressIndicatorProvider {
  public static ProgressIndicator getGlobalProgressIndicator() { return null; }
}
