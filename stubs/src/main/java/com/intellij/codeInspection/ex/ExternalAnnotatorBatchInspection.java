// IDE host API stand-in.
package com.intellij.codeInspection.ex;

public interface ExternalAnnotatorBatchInspection {}
