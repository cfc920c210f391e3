// IDE host API stand-in.
package com.intellij.psi.util;

@FunctionalInterface
public interface CachedValueProvider<T> {
  Result<T> compute();

  class Result<T> {
    private final T value;

    /**
     * The dependencies are not kept, unlike the IDE, which recomputes a cached value once any of
     * them changes.
     */
    public Result(T value, Object... dependencies) { this.value = value; }

    public static <T> Result<T> create(T value, Object... dependencies) { return new Result<>(value, dependencies); }

    public T getValue() { return value; }
  }
}
