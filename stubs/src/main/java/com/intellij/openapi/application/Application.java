// IDE host API stand-in.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Condition;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Application extends ComponentManager {
  private final Queue<Runnable> uiQueue = new ConcurrentLinkedQueue<>();

  public void invokeLater(Runnable runnable) { uiQueue.add(runnable); }

  public void invokeLater(Runnable runnable, Condition<?> expired) {
    uiQueue.add(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  /** Launcher hook: runs what invokeLater and finishOnUiThread queued, in order, until the queue is empty. */
  public void pump() {
    for (Runnable r; (r = uiQueue.poll()) != null; ) r.run();
  }

  public void assertIsDispatchThread() { }

  public boolean isCommandLine() { return true; }
}
