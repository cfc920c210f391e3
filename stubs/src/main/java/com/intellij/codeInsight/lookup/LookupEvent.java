// IDE host API stand-in.
package com.intellij.codeInsight.lookup;

public class LookupEvent {}
