// IDE host API stand-in.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NonBlockingReadAction<T> {
  private static final Map<List<Object>, NonBlockingReadAction<?>> LATEST = new ConcurrentHashMap<>();
  private final Callable<T> task;
  private List<Object> coalesceKey;
  private BooleanSupplier expired = () -> false;
  private Consumer<? super T> finish = t -> { };

  NonBlockingReadAction(Callable<T> task) { this.task = task; }

  /**
   * Returns at once without waiting for commits.
   */
  public NonBlockingReadAction<T> withDocumentsCommitted(Project project) { return this; }

  public NonBlockingReadAction<T> coalesceBy(Object... equality) {
    coalesceKey = List.of(equality);
    return this;
  }

  public NonBlockingReadAction<T> expireWhen(BooleanSupplier condition) {
    expired = condition;
    return this;
  }

  public NonBlockingReadAction<T> finishOnUiThread(ModalityState modality, Consumer<? super T> consumer) {
    finish = consumer;
    return this;
  }

  /** Computes in place; on the UI queue, drops the result if expired or overtaken by equal coalesce keys. */
  public void submit(Executor executor) {
    if (coalesceKey != null) LATEST.put(coalesceKey, this);
    T result;
    try {
      result = expired.getAsBoolean() ? null : task.call();
    }
    catch (Exception e) {
      // Task exceptions reach the caller of submit, wrapped; the platform reports them in the
      // background instead.
      throw new RuntimeException(e);
    }
    ApplicationManager.getApplication().invokeLater(() -> {
      if ((coalesceKey == null || LATEST.remove(coalesceKey, this)) && !expired.getAsBoolean()) finish.accept(result);
    });
  }
}
