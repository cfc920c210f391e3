// IDE host API stand-in.
package com.intellij.internal.statistic.eventLog.events;

public class EventFields {
  public static EventField<Integer> Int(String name) { return new EventField<>(name); }

  public static EventField<Boolean> Boolean(String name) { return new EventField<>(name); }

  /**
   * The class argument is ignored here.
   */
  public static <T extends Enum<T>> EventField<T> Enum(String name, Class<T> cls) { return new EventField<>(name); }
}
