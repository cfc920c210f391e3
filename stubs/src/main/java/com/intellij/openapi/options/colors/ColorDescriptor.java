// IDE host API stand-in.
package com.intellij.openapi.options.colors;

public class ColorDescriptor {}
