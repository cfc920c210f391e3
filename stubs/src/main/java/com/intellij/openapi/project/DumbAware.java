// IDE host API stand-in.
package com.intellij.openapi.project;

public interface DumbAware {}
