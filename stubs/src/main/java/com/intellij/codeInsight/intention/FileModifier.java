// IDE host API stand-in.
package com.intellij.codeInsight.intention;

public interface FileModifier {
  @interface SafeFieldForPreview {}
}
