package com.intellij.grazie.pro.ui

import com.intellij.openapi.project.Project

/** The status-bar widget that shows the cloud state in place of balloons. */
class GrazieStatusBarWidget {
  companion object {
    /** This host has no status bar, so the widget is never shown there and the balloons are. */
    @Suppress("UNUSED_PARAMETER")
    fun isAvailableAndEnabled(project: Project): Boolean = false
  }
}
