// IDE host API stand-in.
package com.intellij.execution.process;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Starts the process at once; runProcess notifies the listeners, then drains the output until the process exits. */
public class CapturingProcessHandler {
  private final Process process;
  private final Charset charset;
  private final List<ProcessAdapter> listeners = new ArrayList<>();

  public CapturingProcessHandler(GeneralCommandLine commandLine) throws IOException {
    process = commandLine.createProcess();
    charset = commandLine.getCharset();
  }

  public void addProcessListener(ProcessAdapter listener) { listeners.add(listener); }

  public OutputStream getProcessInput() { return process.getOutputStream(); }

  public ProcessOutput runProcess() {
    CompletableFuture<String> out = read(process.getInputStream()), err = read(process.getErrorStream());
    // Listeners get only this start notice, while the IDE handler also reports each chunk of
    // output and the process end to them.
    for (ProcessAdapter l : listeners) l.startNotified(new ProcessEvent());
    try {
      return new ProcessOutput(out.join(), err.join(), process.waitFor());
    }
    catch (InterruptedException e) {
      process.destroy();
      throw new IllegalStateException(e);
    }
  }

  private CompletableFuture<String> read(InputStream in) {
    return CompletableFuture.supplyAsync(() -> {
      try (in) {
        return new String(in.readAllBytes(), charset);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }, r -> new Thread(r, "process output").start());
  }
}
