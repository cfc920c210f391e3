// IDE host API stand-in: the usage-statistics event log, which prints each event and keeps it in {@link #logged}.
package com.intellij.internal.statistic.eventLog.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VarargEventId {
  public static final List<String> logged = new CopyOnWriteArrayList<>();
  private final String id;

  public VarargEventId(String id) { this.id = id; }

  public void log(EventPair<?>... pairs) {
    StringBuilder line = new StringBuilder("[usage " + id + "]");
    for (EventPair<?> p : pairs) line.append(' ').append(p.field().name).append('=').append(p.data());
    logged.add(line.toString());
    System.out.println(line);
  }
}
