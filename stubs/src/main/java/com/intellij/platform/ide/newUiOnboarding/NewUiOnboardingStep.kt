// IDE host API stand-in.
package com.intellij.platform.ide.newUiOnboarding

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import kotlinx.coroutines.runBlocking

interface NewUiOnboardingStep {
  suspend fun performStep(project: Project, disposable: CheckedDisposable): NewUiOnboardingStepData?
}

/** Launcher hook: performs a step in a coroutine. */
fun performStep(step: NewUiOnboardingStep, project: Project, disposable: CheckedDisposable) =
  runBlocking { step.performStep(project, disposable) }
