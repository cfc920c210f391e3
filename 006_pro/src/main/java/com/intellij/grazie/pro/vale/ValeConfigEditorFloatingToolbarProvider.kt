/*
 * Provides an auto-hiding floating editor toolbar whose actions are fetched on every access from
 * the action registered under that id, cast to a group.
 */
package com.intellij.grazie.pro.vale

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.editor.toolbar.floating.FloatingToolbarProvider

class ValeConfigEditorFloatingToolbarProvider : FloatingToolbarProvider {
  override val autoHideable: Boolean = true

  override val actionGroup: ActionGroup
    get() {
      return ActionManager.getInstance().getAction("Grazie.Pro.ValeConfigEditorFloatingToolbar") as ActionGroup
    }
}
