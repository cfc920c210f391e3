// IDE host API stand-in.
package com.intellij.execution.process;

public class ProcessEvent {}
