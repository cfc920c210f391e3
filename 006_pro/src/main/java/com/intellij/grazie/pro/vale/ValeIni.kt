package com.intellij.grazie.pro.vale

import com.intellij.openapi.vfs.VirtualFile
import org.ini4j.Config
import org.ini4j.Ini

/** A .vale.ini; its keys before the first section are in the section "?". */
fun readIniFile(file: VirtualFile): Ini = Ini().apply {
  config = Config().apply { isGlobalSection = true }
  load(file.toNioPath().toFile())
}
