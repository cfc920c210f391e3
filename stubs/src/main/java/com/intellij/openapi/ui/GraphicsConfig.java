// IDE host API stand-in.
package com.intellij.openapi.ui;

public class GraphicsConfig {
  public void restore() { }
}
