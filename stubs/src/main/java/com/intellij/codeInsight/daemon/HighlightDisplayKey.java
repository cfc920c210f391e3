// IDE host API stand-in.
package com.intellij.codeInsight.daemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> KEYS = new ConcurrentHashMap<>();

  /**
   * The display name is ignored here, while the IDE keeps it for the key.
   */
  public static HighlightDisplayKey findOrRegister(String shortName, String displayName) { return KEYS.computeIfAbsent(shortName, k -> new HighlightDisplayKey()); }
}
