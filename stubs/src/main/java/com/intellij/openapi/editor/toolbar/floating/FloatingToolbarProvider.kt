// IDE host API stand-in.
package com.intellij.openapi.editor.toolbar.floating

import com.intellij.openapi.actionSystem.ActionGroup

interface FloatingToolbarProvider {
  val autoHideable: Boolean
  val actionGroup: ActionGroup
}
