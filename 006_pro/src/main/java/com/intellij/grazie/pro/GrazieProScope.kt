package com.intellij.grazie.pro

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** The plug-in's coroutine scope in the application and in each project, cancelled when its owner closes. */
class GrazieProScope(val scope: CoroutineScope) : Disposable {
  override fun dispose() = Unit

  companion object {
    @JvmStatic
    fun getInstance(): GrazieProScope = service()

    fun coroutineScope(project: Project): CoroutineScope = project.service<GrazieProScope>().scope
  }
}
