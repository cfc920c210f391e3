// IDE host API stand-in.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.Callable;

public class ApplicationUtil {
  /**
   * Calls the callable on this thread and ignores the indicator, whereas the platform version
   * checks the indicator for cancellation while it waits.
   */
  public static <T> T runWithCheckCanceled(Callable<T> callable, ProgressIndicator indicator) throws Exception { return callable.call(); }
}
