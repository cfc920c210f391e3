// IDE host API stand-in.
package com.intellij.ide.ui;

import com.intellij.openapi.application.ApplicationManager;

public class IdeUiService {
  public static IdeUiService getInstance() { return ApplicationManager.getApplication().getService(IdeUiService.class); }

  /**
   * Prints the URL instead of opening a browser.
   */
  public void browse(String url) { System.out.println("[browse] " + url); }
}
