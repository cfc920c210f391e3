// IDE host API stand-in.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator extends ProgressIndicator {
  public static ProgressIndicator notNullize(ProgressIndicator indicator) { return indicator != null ? indicator : new EmptyProgressIndicator(); }
}
