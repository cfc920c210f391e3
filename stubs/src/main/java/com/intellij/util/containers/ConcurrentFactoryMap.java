// IDE host API stand-in.
package com.intellij.util.containers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

public class ConcurrentFactoryMap {
  public static <K, V> ConcurrentMap<K, V> createMap(Function<? super K, ? extends V> factory) {
    return new ConcurrentHashMap<>() {
      // A null from the factory is not cached, so each get runs the factory again, unlike the
      // IDE's map, which keeps null results.
      @Override
      @SuppressWarnings("unchecked")
      public V get(Object key) { return computeIfAbsent((K)key, factory); }
    };
  }
}
