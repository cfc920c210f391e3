// IDE host API stand-in.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;

public class NonUrgentExecutor {
  /**
   * Returns the shared application pool itself, where the IDE returns a separate executor of its
   * own.
   */
  public static Executor getInstance() { return AppExecutorUtil.getAppExecutorService(); }
}
