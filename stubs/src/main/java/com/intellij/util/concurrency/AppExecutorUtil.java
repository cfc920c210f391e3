// IDE host API stand-in.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppExecutorUtil {
  /**
   * Both methods return this one pool of two daemon threads, so at most two tasks run at once,
   * where the IDE's application pool is not held to two threads.
   */
  private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2, r -> {
    Thread t = new Thread(r, "ApplicationPool");
    t.setDaemon(true);
    return t;
  });

  public static ScheduledExecutorService getAppScheduledExecutorService() { return POOL; }

  public static ExecutorService getAppExecutorService() { return POOL; }
}
