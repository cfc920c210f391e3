// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.UserDataHolderBase;

import java.util.HashMap;
import java.util.Map;

public class DataContext extends UserDataHolderBase {
  private final Map<DataKey<?>, Object> data = new HashMap<>();

  /** Launcher hook: puts a value in the context. */
  public <T> DataContext with(DataKey<T> key, T value) {
    data.put(key, value);
    return this;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) { return (T)data.get(key); }
}
