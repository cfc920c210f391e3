// IDE host API stand-in.
package org.jetbrains.ide;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A loopback HTTP server on a free port, started on first request; it answers /api/NAME/... through the RestService named NAME. */
public class BuiltInServerManager {
  public final HttpServer server;

  BuiltInServerManager() throws InterruptedException {
    try {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    server.createContext("/api/", exchange -> {
      String path = exchange.getRequestURI().getPath().substring("/api/".length()), reply = null;
      for (RestService s : new ExtensionPointName<RestService>("com.intellij.httpRequestHandler").getExtensionList()) {
        if ((path + "/").startsWith(s.getServiceName() + "/")) reply = s.execute(path.substring(s.getServiceName().length()));
      }
      byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    // Started from a daemon thread, so the server's own thread is a daemon too and never holds the JVM open.
    Thread starter = new Thread(server::start);
    starter.setDaemon(true);
    starter.start();
    starter.join();
  }

  public static BuiltInServerManager getInstance() { return ApplicationManager.getApplication().getService(BuiltInServerManager.class); }

  public int getPort() { return server.getAddress().getPort(); }
}
