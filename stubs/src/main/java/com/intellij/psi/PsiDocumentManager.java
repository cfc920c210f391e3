// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiDocumentManager {
  private final Project project;

  PsiDocumentManager(Project project) { this.project = project; }

  public static PsiDocumentManager getInstance(Project project) { return project.getService(PsiDocumentManager.class); }

  public PsiFile getPsiFile(Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }

  public Document getDocument(PsiFile file) { return file.getViewProvider().getDocument(); }

  /**
   * Always true here; IntelliJ returns false between a document change and its commit.
   */
  public boolean isCommitted(Document document) { return true; }

  public void commitAndRunReadAction(Runnable runnable) { runnable.run(); }
}
