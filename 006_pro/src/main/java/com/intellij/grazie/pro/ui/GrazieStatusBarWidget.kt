package com.intellij.grazie.pro.ui

import com.intellij.openapi.project.Project

/** The status-bar widget that shows the cloud state in place of balloons. */
class GrazieStatusBarWidget {
  companion object {
    /** The widget is not made yet, so it is never shown and the balloons are. */
    @Suppress("UNUSED_PARAMETER")
    fun isAvailableAndEnabled(project: Project): Boolean = false
  }
}
