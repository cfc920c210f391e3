// IDE host API stand-in.
package com.intellij.internal.statistic.eventLog.events;

public class EventField<T> {
  final String name;

  EventField(String name) { this.name = name; }

  public EventPair<T> with(T data) { return new EventPair<>(this, data); }
}
