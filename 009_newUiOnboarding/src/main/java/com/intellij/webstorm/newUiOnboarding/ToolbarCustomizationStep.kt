/*
 * Runs one onboarding step that opens the main toolbar's customization context menu, expands its
 * quick actions submenu, and returns a Got It tooltip placed to the right of that submenu.
 * performStep finds the visible main toolbar, builds the customization group and hands it to
 * showMainToolbarMenu. That helper shows the menu, hides it when the step's disposable is
 * disposed, and reopens it each time it closes until then. If the toolbar, group, submenu or frame
 * point is missing, performStep returns null and the step is skipped.
 */
package com.intellij.webstorm.newUiOnboarding

import com.intellij.ide.ui.customization.CustomActionsSchema
import com.intellij.ide.ui.customization.CustomizationUtil
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.impl.ActionMenu
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Ref
import com.intellij.openapi.wm.WindowManager
import com.intellij.openapi.wm.impl.headertoolbar.MainToolbar
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingStep
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingStepData
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingUtil
import com.intellij.ui.GotItComponentBuilder
import com.intellij.ui.PopupMenuListenerAdapter
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.webstorm.WebStormBundle

import java.awt.Point

import javax.swing.JComponent
import javax.swing.MenuSelectionManager
import javax.swing.event.PopupMenuEvent

internal class ToolbarCustomizationStep : NewUiOnboardingStep {
  override suspend fun performStep(project: Project, disposable: CheckedDisposable): NewUiOnboardingStepData? {
    val window = WindowManager.getInstance().getFrame(project)
    // The toolbar may be in a window owned by the frame rather than the frame itself, so owned
    // windows are searched only when the frame has no visible, showing MainToolbar.
    val mainToolbar = window?.let {
      UIUtil.uiTraverser(it)
        .firstOrNull { component -> component is MainToolbar && component.isVisible && component.isShowing }
      ?: it.ownedWindows.firstNotNullOfOrNull { ownedWindow ->
        UIUtil.uiTraverser(ownedWindow)
          .firstOrNull { component -> component is MainToolbar && component.isVisible && component.isShowing }
      }
    } as? MainToolbar ?: return null

    val actionGroupPath = "MainToolbarNewUI"
    val actionGroup = CustomActionsSchema.getInstanceAsync()
                        .getCorrectedActionAsync(actionGroupPath) as? ActionGroup ?: return null
    val fullActionGroup = CustomizationUtil.createToolbarCustomizationGroup(actionGroup, actionGroupPath, Ref(mainToolbar)) ?: return null

    val submenuPopup = showMainToolbarMenu(fullActionGroup, mainToolbar, disposable) ?: return null

    val builder = GotItComponentBuilder(WebStormBundle.message("newUiOnboarding.toolbar.customization.text"))
      .withHeader(WebStormBundle.message("newUiOnboarding.toolbar.customization.header"))

    // The anchor is 4 scaled pixels past the submenu's right edge and 32 scaled pixels below its
    // top, for example (204, 32) for a 200 px wide submenu at scale 1, then converted from submenu
    // coordinates to frame coordinates.
    val popupPoint = Point(submenuPopup.width + JBUI.scale(4), JBUI.scale(32))
    val point = NewUiOnboardingUtil.convertPointToFrame(project, submenuPopup, popupPoint) ?: return null
    return NewUiOnboardingStepData(builder, point, Balloon.Position.atRight)
  }

  private fun showMainToolbarMenu(group: ActionGroup, target: JComponent, disposable: CheckedDisposable): JComponent? {
    val actionManager = ActionManager.getInstance()
    val menu = actionManager.createActionPopupMenu("MainToolbar", group)
    menu.setTargetComponent(target)
    // The menu opens at a scaled offset of (220, 20) from the toolbar's top-left corner.
    menu.component.show(target, JBUI.scale(220), JBUI.scale(20))

    Disposer.register(disposable) {
      menu.component.isVisible = false
    }

    // Forward from the main menu to its 'MainToolbarQuickActions' submenu
    // Without the quick actions submenu there is nothing to point at, so the step is skipped.
    val quickActionsMenu = menu.component.components.firstOrNull { it is ActionMenu && actionManager.getId(it.anAction) == "MainToolbarQuickActions" } as? ActionMenu ?: return null
    // Selecting the path of root menu, submenu item and submenu popup opens the quick actions
    // submenu as if it were hovered, so its popup can be returned and measured.
    MenuSelectionManager.defaultManager().setSelectedPath(arrayOf<javax.swing.MenuElement>(menu.component, quickActionsMenu, quickActionsMenu.popupMenu))

    menu.component.addPopupMenuListener(object : PopupMenuListenerAdapter() {
      // A single closing can fire both callbacks, so this flag lets each listener schedule at most
      // one reopen; each reopened menu gets its own new listener.
      private var reopenIsScheduled = false

      override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent?) {
        reopenMenu()
      }

      override fun popupMenuCanceled(e: PopupMenuEvent?) {
        reopenMenu()
      }

      private fun reopenMenu() {
        if (!reopenIsScheduled) {
          // The reopen waits for a later event-loop pass and is skipped once the step is disposed,
          // which ends the close-and-reopen cycle.
          invokeLater {
            if (!disposable.isDisposed) {
              showMainToolbarMenu(group, target, disposable)
            }
          }
          reopenIsScheduled = true
        }
      }
    })

    // performStep reads this popup's width and coordinates to place the tooltip.
    return quickActionsMenu.popupMenu
  }
}
