// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class FileViewProvider extends UserDataHolderBase {
  private final PsiManager manager;
  private final VirtualFile file;
  final PsiFile psi = new PsiFile(this);

  FileViewProvider(PsiManager manager, VirtualFile file) {
    this.manager = manager;
    this.file = file;
  }

  public VirtualFile getVirtualFile() { return file; }

  public Document getDocument() { return FileDocumentManager.getInstance().getDocument(file); }

  public CharSequence getContents() { return getDocument().getText(); }

  public PsiManager getManager() { return manager; }

  /**
   * Always one file here; IntelliJ's multi-language providers return one file per language.
   */
  public List<PsiFile> getAllFiles() { return List.of(psi); }

  public Language getBaseLanguage() { return Language.forExtension(file.getExtension()); }
}
