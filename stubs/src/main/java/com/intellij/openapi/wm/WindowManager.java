// IDE host API stand-in.
package com.intellij.openapi.wm;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import javax.swing.JFrame;

public class WindowManager {
  /** Launcher hook: the project window, null when headless. */
  public JFrame frame;

  public static WindowManager getInstance() { return ApplicationManager.getApplication().getService(WindowManager.class); }

  public JFrame getFrame(Project project) { return frame; }
}
