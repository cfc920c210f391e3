// IDE host API stand-in: a group of usage-statistics events.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;

public class EventLogGroup {
  private final String id;

  public EventLogGroup(String id, int version) { this.id = id; }

  /**
   * Fields are neither kept nor checked against the logged pairs.
   */
  public VarargEventId registerVarargEvent(String eventId, EventField<?>... fields) { return new VarargEventId(id + " " + eventId); }
}
