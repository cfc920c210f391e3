// IDE host API stand-in.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String name;

  private Logger(String name) { this.name = name; }

  public static Logger getInstance(Class<?> c) { return new Logger(c.getName()); }

  public void info(String message) { log("INFO", message, null); }

  public void info(Throwable t) { log("INFO", String.valueOf(t), null); }

  /**
   * Prints only the throwable's text, not its stack trace, unlike the platform logger;
   * warn(Throwable) does the same.
   */
  public void info(String message, Throwable t) { log("INFO", message + ": " + t, null); }

  public void warn(Throwable t) { log("WARN", String.valueOf(t), null); }

  public void error(String message) { log("ERROR", message, null); }

  public void error(Throwable t) { log("ERROR", String.valueOf(t), t); }

  private void log(String level, String message, Throwable t) {
    System.err.println(level + " " + name + " - " + message);
    if (t != null) t.printStackTrace();
  }
}
