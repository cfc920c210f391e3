// IDE host API stand-in.
package com.intellij.openapi.editor;

public interface SoftWrapModel {
  boolean isSoftWrappingEnabled();
}
