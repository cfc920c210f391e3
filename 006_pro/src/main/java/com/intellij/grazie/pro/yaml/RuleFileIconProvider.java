/*
 * Gives files named like Grazie rule files the Grazie icon and returns null for every other file.
 */
package com.intellij.grazie.pro.yaml;

import com.intellij.grazie.pro.GrazieProIcons;
import com.intellij.ide.FileIconProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RuleFileIconProvider implements FileIconProvider {
  @Override
  public @Nullable Icon getIcon(@NotNull VirtualFile file, int flags, @Nullable Project project) {
    return RuleFileChecker.isGrazieRuleYaml(file.getNameSequence()) ? GrazieProIcons.Stroke.Grazie : null;
  }
}
