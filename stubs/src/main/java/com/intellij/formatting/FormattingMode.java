// IDE host API stand-in.
package com.intellij.formatting;

public enum FormattingMode { ADJUST_INDENT_ON_ENTER }
