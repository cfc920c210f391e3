// IDE host API stand-in.
package com.intellij.openapi.extensions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reads the one extension registry, keyed by extension point name, then by language id. */
public final class ExtensionPointName<T> {
  public static final String ANY = "any";
  private static final Map<String, List<Map.Entry<String, Object>>> REGISTRY = new ConcurrentHashMap<>();
  private final String name;

  public ExtensionPointName(String name) { this.name = name; }

  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }

  /** Launcher hook: registers an extension in order, for a language id (null or "" for any language). */
  public static void register(String name, String language, Object extension) {
    REGISTRY.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>())
      .add(Map.entry(language == null || language.isEmpty() ? ANY : language, extension));
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList(String... languages) {
    List<String> ids = List.of(languages);
    return REGISTRY.getOrDefault(name, List.of()).stream()
      .filter(e -> ids.isEmpty() || ids.contains(e.getKey())).map(e -> (T)e.getValue()).toList();
  }
}
