// IDE host API stand-in.
package com.intellij.codeInspection;

public enum ProblemHighlightType { GENERIC_ERROR_OR_WARNING }
