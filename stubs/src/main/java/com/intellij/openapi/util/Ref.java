// IDE host API stand-in.
package com.intellij.openapi.util;

public class Ref<T> {
  public T value;

  public Ref(T value) { this.value = value; }
}
