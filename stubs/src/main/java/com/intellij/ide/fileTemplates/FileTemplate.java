// IDE host API stand-in.
package com.intellij.ide.fileTemplates;

public record FileTemplate(String getText) {}
