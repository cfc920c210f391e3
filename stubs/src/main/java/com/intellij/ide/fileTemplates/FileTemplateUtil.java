// IDE host API stand-in.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class FileTemplateUtil {
  public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties props, PsiDirectory directory) throws Exception {
    // Writes the text unmerged; props are ignored, unlike the platform.
    Path path = Files.writeString(directory.getVirtualFile().toNioPath().resolve(fileName), template.getText());
    return PsiManager.getInstance(directory.getProject()).findFile(VirtualFile.find(path));
  }
}
