/*
 * Reuses the platform tool window layouts step with no help topic.
 */
package com.intellij.webstorm.newUiOnboarding

import com.intellij.platform.ide.newUiOnboarding.steps.ToolWindowLayoutsStep

class WebStormToolWindowLayoutsStep : ToolWindowLayoutsStep() {
  override val ideHelpTopic: String? = null
}
