// IDE host API stand-in.
package org.jetbrains.ide;

import com.intellij.openapi.application.ApplicationManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** A loopback HTTP server on a free port, started on first request; handlers are added through server.createContext. */
public class BuiltInServerManager {
  public final HttpServer server;

  BuiltInServerManager() throws InterruptedException {
    try {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Started from a daemon thread, so the server's own thread is a daemon too and never holds the JVM open.
    Thread starter = new Thread(server::start);
    starter.setDaemon(true);
    starter.start();
    starter.join();
  }

  public static BuiltInServerManager getInstance() { return ApplicationManager.getApplication().getService(BuiltInServerManager.class); }

  public int getPort() { return server.getAddress().getPort(); }
}
