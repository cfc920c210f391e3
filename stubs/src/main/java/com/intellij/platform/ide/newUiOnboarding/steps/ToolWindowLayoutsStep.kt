// IDE host API stand-in.
package com.intellij.platform.ide.newUiOnboarding.steps

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingStep
import com.intellij.platform.ide.newUiOnboarding.NewUiOnboardingStepData

open class ToolWindowLayoutsStep : NewUiOnboardingStep {
  open val ideHelpTopic: String? = "tool-window-layouts"

  /**
   * Always null here, so no step is shown; IntelliJ's step returns data for it.
   */
  override suspend fun performStep(project: Project, disposable: CheckedDisposable): NewUiOnboardingStepData? = null
}
