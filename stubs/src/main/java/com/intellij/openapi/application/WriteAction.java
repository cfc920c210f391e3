// IDE host API stand-in.
package com.intellij.openapi.application;

import com.intellij.util.ThrowableRunnable;

public class WriteAction {
  /**
   * Runs directly, taking no write lock.
   */
  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E { action.run(); }
}
