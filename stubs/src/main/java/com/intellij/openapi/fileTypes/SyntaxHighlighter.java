// IDE host API stand-in.
package com.intellij.openapi.fileTypes;

public interface SyntaxHighlighter {}
