// IDE host API stand-in.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.CheckedDisposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/** The service container of the application and of each project. */
public class ComponentManager implements CheckedDisposable {
  private final Map<Class<?>, Class<?>> implementations = new HashMap<>();
  private final Map<Class<?>, Object> services = new HashMap<>();
  private final MessageBus messageBus = new MessageBus();
  private final Job job = SupervisorKt.SupervisorJob(null);
  private final CoroutineScope coroutineScope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getDefault()));
  private volatile boolean disposed;

  /** Launcher hook: the class getService(api) creates; a class not registered is its own implementation. */
  public synchronized void registerService(Class<?> api, Class<?> implementation) { implementations.put(api, implementation); }

  /** Created once, by the constructor taking the most of: this project, this container's CoroutineScope. */
  public synchronized <T> T getService(Class<T> api) {
    Object service = services.get(api);
    if (service == null) {
      // Any class is built on request, with or without @Service, while the platform creates only
      // registered or @Service-annotated services and otherwise gives null.
      Class<?> c = implementations.getOrDefault(api, api);
      try {
        Constructor<?> ctor = Arrays.stream(c.getDeclaredConstructors())
          .filter(k -> !k.isSynthetic() && Arrays.stream(k.getParameterTypes()).allMatch(t -> t == CoroutineScope.class || t.isInstance(this)))
          .max(Comparator.comparingInt(Constructor::getParameterCount)).orElseThrow();
        ctor.setAccessible(true);
        service = ctor.newInstance(Arrays.stream(ctor.getParameterTypes()).map(t -> t == CoroutineScope.class ? coroutineScope : this).toArray());
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create service " + c.getName(), e);
      }
      services.put(api, service);
      if (service instanceof Disposable d) Disposer.register(this, d);
    }
    return api.cast(service);
  }

  public MessageBus getMessageBus() { return messageBus; }

  public boolean isDisposed() { return disposed; }

  @Override
  public void dispose() {
    disposed = true;
    job.cancel((CancellationException)null);
    // Closing waits until the cancelled coroutines have finished.
    while (!job.isCompleted()) Thread.onSpinWait();
  }
}
