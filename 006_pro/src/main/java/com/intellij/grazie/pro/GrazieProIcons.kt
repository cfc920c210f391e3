/*
 * Loads the plug-in's two SVG icons, the filled one and the stroke variant, through IconLoader
 * relative to this class.
 */
package com.intellij.grazie.pro

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object GrazieProIcons {
  @JvmField
  val Grazie: Icon = IconLoader.getIcon("/icons/grazie.svg", GrazieProIcons::class.java)

  object Stroke {
    @JvmField
    val Grazie: Icon = IconLoader.getIcon("/icons/grazieStroke.svg", GrazieProIcons::class.java)
  }
}
