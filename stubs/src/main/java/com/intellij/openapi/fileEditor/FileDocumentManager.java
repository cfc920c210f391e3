// IDE host API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One document per file, read from disk (UTF-8, line breaks as LF) on first request. */
public class FileDocumentManager {
  private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();

  public static FileDocumentManager getInstance() { return ApplicationManager.getApplication().getService(FileDocumentManager.class); }

  public Document getDocument(VirtualFile file) {
    return documents.computeIfAbsent(file, f -> {
      try {
        // Only CRLF becomes LF here, and the file is always read as UTF-8; IntelliJ also converts
        // a lone CR and reads the file in its own charset.
        return new DocumentEx(Files.readString(f.toNioPath()).replace("\r\n", "\n"));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  public VirtualFile getFile(Document document) {
    for (var e : documents.entrySet()) if (e.getValue() == document) return e.getKey();
    return null;
  }

  public void saveDocument(Document document) {
    VirtualFile file = getFile(document);
    try {
      if (file != null) Files.writeString(file.toNioPath(), document.getText());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
