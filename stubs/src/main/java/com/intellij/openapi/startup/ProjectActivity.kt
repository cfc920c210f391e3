// IDE host API stand-in.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking

interface ProjectActivity {
  suspend fun execute(project: Project)
}

/** Launcher hook: runs an activity when the project opens, in a coroutine, until its execute returns. */
fun runActivity(activity: ProjectActivity, project: Project) = runBlocking { activity.execute(project) }
