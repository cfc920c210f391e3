// IDE host API stand-in.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

public class ContainerUtil {
  /**
   * Values are held strongly here; only the keys are weak, unlike the IDE's map.
   */
  public static <K, V> Map<K, V> createWeakKeyWeakValueMap() { return new WeakHashMap<>(); }

  /**
   * Keys are held strongly here and never dropped once collected elsewhere, unlike the IDE's weak
   * map.
   */
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() { return new ConcurrentHashMap<>(); }

  public static <T> List<T> filter(Collection<? extends T> c, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : c) if (condition.value(t)) result.add(t);
    return result;
  }

  public static <T, V> List<V> map(Collection<? extends T> c, Function<? super T, ? extends V> f) {
    List<V> result = new ArrayList<>();
    for (T t : c) result.add(f.apply(t));
    return result;
  }

  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> f) { return map(Arrays.asList(array), f); }

  public static <T, V> List<V> flatMap(Iterable<? extends T> c, Function<? super T, ? extends List<? extends V>> f) {
    List<V> result = new ArrayList<>();
    for (T t : c) result.addAll(f.apply(t));
    return result;
  }

  public static <T> List<T> sorted(Collection<? extends T> c, Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(c);
    result.sort(comparator);
    return result;
  }

  public static <T> T find(Iterable<? extends T> c, Condition<? super T> condition) {
    for (T t : c) if (condition.value(t)) return t;
    return null;
  }

  public static <T> void addIfNotNull(Collection<? super T> c, T t) {
    if (t != null) c.add(t);
  }
}
