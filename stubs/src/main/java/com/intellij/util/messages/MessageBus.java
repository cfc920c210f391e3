// IDE host API stand-in.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers synchronously to every subscriber of a listener class, whichever Topic instance names it. */
public class MessageBus {
  private final Map<Class<?>, List<Object>> subscribers = new ConcurrentHashMap<>();

  public Connection connect(Disposable parent) { return new Connection(parent); }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> c = topic.getListenerClass();
    return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object s : list(c)) {
        try {
          method.invoke(s, args);
        }
        catch (InvocationTargetException e) {
          // A throwing subscriber ends delivery, so later subscribers go uncalled, whereas the
          // IDE's bus still calls the rest.
          throw e.getCause();
        }
      }
      return null;
    }));
  }

  private List<Object> list(Class<?> c) { return subscribers.computeIfAbsent(c, k -> new CopyOnWriteArrayList<>()); }

  public class Connection {
    private final Disposable parent;

    Connection(Disposable parent) { this.parent = parent; }

    public <L> void subscribe(Topic<L> topic, L handler) {
      List<Object> list = list(topic.getListenerClass());
      list.add(handler);
      Disposer.register(parent, () -> list.remove(handler));
    }
  }
}
