package com.intellij.grazie.pro.evolve

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/** Shows the notification when a project opens. */
class EvolvingGotItNotificationActivity : ProjectActivity {
  override suspend fun execute(project: Project) = EvolvingGotItNotificationProvider.showNotification(project)
}
