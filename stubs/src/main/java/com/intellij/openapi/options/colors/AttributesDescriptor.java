// IDE host API stand-in.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class AttributesDescriptor {
  public AttributesDescriptor(String displayName, TextAttributesKey key) { }
}
