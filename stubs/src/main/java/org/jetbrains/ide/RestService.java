// IDE host API stand-in.
package org.jetbrains.ide;

import org.jetbrains.annotations.Nullable;

/** A built-in server handler (extension `com.intellij.httpRequestHandler`) answering under /api/NAME. */
public abstract class RestService {
  protected abstract String getServiceName();

  /** The JSON reply to a request for PATH (what follows /api/NAME), or null when there is none (404). */
  public abstract @Nullable String execute(String path);
}
