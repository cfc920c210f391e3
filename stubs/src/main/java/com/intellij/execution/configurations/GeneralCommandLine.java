// IDE host API stand-in.
package com.intellij.execution.configurations;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> command = new ArrayList<>();

  public GeneralCommandLine(String exePath) { command.add(exePath); }

  public GeneralCommandLine withParameters(String... parameters) {
    Collections.addAll(command, parameters);
    return this;
  }

  /**
   * Always UTF-8 here, while the IDE's class uses a settable charset that defaults to the system
   * one.
   */
  public Charset getCharset() { return StandardCharsets.UTF_8; }

  public Process createProcess() throws IOException { return new ProcessBuilder(command).start(); }
}
