// IDE host API stand-in.
package com.intellij.internal.statistic.eventLog.events;

public record EventPair<T>(EventField<T> field, T data) { }
