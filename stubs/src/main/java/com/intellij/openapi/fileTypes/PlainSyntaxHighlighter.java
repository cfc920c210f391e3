// IDE host API stand-in.
package com.intellij.openapi.fileTypes;

public class PlainSyntaxHighlighter implements SyntaxHighlighter {}
