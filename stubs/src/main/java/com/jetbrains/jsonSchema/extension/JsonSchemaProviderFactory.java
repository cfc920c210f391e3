// IDE host API stand-in.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.net.URL;
import java.nio.file.Path;
import java.util.List;

public interface JsonSchemaProviderFactory {
  List<JsonSchemaFileProvider> getProviders(Project project);

  /** The classpath resource as a file; null when it is missing or inside a jar. */
  static VirtualFile getResourceFile(Class<?> baseClass, String resourcePath) {
    URL url = baseClass.getResource(resourcePath);
    try {
      return url == null || !"file".equals(url.getProtocol()) ? null : VirtualFile.find(Path.of(url.toURI()));
    }
    catch (Exception e) {
      return null;
    }
  }
}
