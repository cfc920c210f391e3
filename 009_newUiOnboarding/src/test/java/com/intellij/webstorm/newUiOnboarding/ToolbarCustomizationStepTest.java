package com.intellij.webstorm.newUiOnboarding;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.impl.ActionMenu;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.CheckedDisposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingStepData;
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingStepKt;
import com.jetbrains.webstorm.WebStormBundle;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

class ToolbarCustomizationStepTest {
  @Test
  void opensTheQuickActionsMenuAndReopensItUntilDisposed() {
    assumeFalse(GraphicsEnvironment.isHeadless());
    Project project = new Project(Path.of("."));
    CheckedDisposable disposable = Disposer.newCheckedDisposable();
    MenuSelectionManager selection = MenuSelectionManager.defaultManager();
    JFrame hidden = WindowManager.getInstance().showFrame(project, false);
    assertNull(NewUiOnboardingStepKt.performStep(new ToolbarCustomizationStep(), project, disposable));
    hidden.dispose();
    JFrame frame = WindowManager.getInstance().showFrame(project, true);
    try {
      NewUiOnboardingStepData data = NewUiOnboardingStepKt.performStep(new ToolbarCustomizationStep(), project, disposable);
      assertEquals(WebStormBundle.INSTANCE.message("newUiOnboarding.toolbar.customization.text"), data.builder().text);
      assertEquals(WebStormBundle.INSTANCE.message("newUiOnboarding.toolbar.customization.header"), data.builder().header);
      MenuElement[] path = selection.getSelectedPath();
      assertEquals("MainToolbarQuickActions", ActionManager.getInstance().getId(((ActionMenu)path[1]).getAnAction()));
      JPopupMenu submenu = (JPopupMenu)path[2];
      assertTrue(submenu.isShowing());
      assertTrue(data.position().x > SwingUtilities.convertPoint(submenu, submenu.getWidth(), 0, frame).x);

      selection.clearSelectedPath();
      assertFalse(submenu.isShowing());
      ApplicationManager.getApplication().pump();
      JPopupMenu reopened = (JPopupMenu)selection.getSelectedPath()[0];
      assertNotSame(path[0], reopened);
      assertTrue(reopened.isShowing());

      Disposer.dispose(disposable);
      ApplicationManager.getApplication().pump();
      assertFalse(reopened.isShowing());
      assertEquals(0, selection.getSelectedPath().length);
    }
    finally {
      frame.dispose();
      Disposer.dispose(project);
    }
  }
}
