// IDE host API stand-in.
package com.intellij.util.xmlb.annotations;

public @interface Property {}
