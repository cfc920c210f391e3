// IDE host API stand-in.
package com.intellij.execution.process;

public class ProcessOutput {
  private final String stdout;
  private final int exitCode;

  /**
   * Standard error is discarded here, while the IDE class keeps it.
   */
  public ProcessOutput(String stdout, String stderr, int exitCode) {
    this.stdout = stdout;
    this.exitCode = exitCode;
  }

  public String getStdout() { return stdout; }

  public int getExitCode() { return exitCode; }
}
