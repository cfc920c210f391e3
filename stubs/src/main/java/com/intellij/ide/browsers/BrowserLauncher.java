// IDE host API stand-in.
package com.intellij.ide.browsers;

public class BrowserLauncher {
  public static final BrowserLauncher instance = new BrowserLauncher();

  /**
   * Prints the URL, where the platform opens a browser.
   */
  public void open(String url) { System.out.println("[browse] " + url); }
}
