// IDE host API stand-in.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A local file or directory; one instance per path, so == compares files and user data sticks. */
public final class VirtualFile extends UserDataHolderBase {
  private static final Map<Path, VirtualFile> FILES = new ConcurrentHashMap<>();
  private final Path path;

  private VirtualFile(Path path) { this.path = path; }

  public static VirtualFile find(Path path) {
    Path p = path.toAbsolutePath().normalize();
    return Files.exists(p) ? FILES.computeIfAbsent(p, VirtualFile::new) : null;
  }

  public String getName() { return path.getFileName() == null ? path.toString() : path.getFileName().toString(); }

  public CharSequence getNameSequence() { return getName(); }

  public String getPath() { return path.toString(); }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public boolean isInLocalFileSystem() { return true; }

  /**
   * Asks the disk on each call here; IntelliJ answers from its VFS snapshot until a refresh.
   */
  public boolean isDirectory() { return Files.isDirectory(path); }

  public VirtualFile getParent() { return path.getParent() == null ? null : find(path.getParent()); }

  public VirtualFile findChild(String name) { return find(path.resolve(name)); }

  public VirtualFile findFileByRelativePath(String relativePath) { return find(path.resolve(relativePath)); }

  public Path toNioPath() { return path; }
}
