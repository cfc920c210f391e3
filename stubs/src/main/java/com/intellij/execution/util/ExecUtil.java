// IDE host API stand-in.
package com.intellij.execution.util;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;

import java.io.IOException;

public class ExecUtil {
  public static ProcessOutput execAndGetOutput(GeneralCommandLine commandLine) throws IOException {
    CapturingProcessHandler handler = new CapturingProcessHandler(commandLine);
    handler.getProcessInput().close();
    return handler.runProcess();
  }
}
