// IDE host API stand-in.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Disposer {
  private static final Map<Disposable, List<Disposable>> CHILDREN = new IdentityHashMap<>();

  public static synchronized void register(Disposable parent, Disposable child) {
    CHILDREN.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
  }

  public static CheckedDisposable newCheckedDisposable() {
    return new CheckedDisposable() {
      private boolean disposed;

      @Override
      public boolean isDisposed() { return disposed; }

      @Override
      public void dispose() { disposed = true; }
    };
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = CHILDREN.remove(disposable);
    }
    for (int i = children == null ? -1 : children.size() - 1; i >= 0; i--) dispose(children.get(i));
    // Runs again on every call; IntelliJ disposes each object only once.
    disposable.dispose();
  }
}
