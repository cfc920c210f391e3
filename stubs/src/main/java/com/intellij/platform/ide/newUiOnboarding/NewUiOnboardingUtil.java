// IDE host API stand-in.
package com.intellij.platform.ide.newUiOnboarding;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class NewUiOnboardingUtil {
  public static Point convertPointToFrame(Project project, Component component, Point point) {
    JFrame frame = WindowManager.getInstance().getFrame(project);
    return frame == null ? null : SwingUtilities.convertPoint(component, point, frame);
  }
}
