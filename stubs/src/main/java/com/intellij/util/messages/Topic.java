// IDE host API stand-in.
package com.intellij.util.messages;

public class Topic<L> {
  private final Class<L> listenerClass;

  public Topic(Class<L> listenerClass) { this.listenerClass = listenerClass; }

  public Class<L> getListenerClass() { return listenerClass; }

  public @interface AppLevel {}
}
