// IDE host API stand-in.
package com.intellij.execution.process;

public abstract class ProcessAdapter {
  public void startNotified(ProcessEvent event) { }
}
