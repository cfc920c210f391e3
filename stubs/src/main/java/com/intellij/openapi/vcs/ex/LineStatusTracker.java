// IDE host API stand-in.
package com.intellij.openapi.vcs.ex;

import java.util.List;

public interface LineStatusTracker<R> {
  List<R> getRanges();

  R getRangeForLine(int line);
}
