// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private final String name;

  private DataKey(String name) { this.name = name; }

  /**
   * A new key on each call; the platform reuses one per name.
   */
  public static <T> DataKey<T> create(String name) { return new DataKey<>(name); }

  public String getName() { return name; }
}
