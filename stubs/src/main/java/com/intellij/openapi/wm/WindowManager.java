// IDE host API stand-in.
package com.intellij.openapi.wm;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.headertoolbar.MainToolbar;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class WindowManager {
  /** Launcher hook: the project window, null when headless. */
  public JFrame frame;

  public static WindowManager getInstance() { return ApplicationManager.getApplication().getService(WindowManager.class); }

  public JFrame getFrame(Project project) { return frame; }

  /** Launcher hook: shows the project window with its main toolbar on top (or that toolbar hidden). */
  public JFrame showFrame(Project project, boolean toolbarVisible) {
    frame = new JFrame(project.getBasePath());
    MainToolbar toolbar = new MainToolbar();
    toolbar.setVisible(toolbarVisible);
    frame.add(toolbar, BorderLayout.NORTH);
    frame.setSize(800, 500);
    frame.setVisible(true);
    return frame;
  }
}
