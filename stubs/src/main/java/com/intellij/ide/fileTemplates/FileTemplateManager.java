// IDE host API stand-in.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Properties;

public class FileTemplateManager {
  public static FileTemplateManager getInstance(Project project) { return project.getService(FileTemplateManager.class); }

  public FileTemplate getJ2eeTemplate(String name) {
    String path = "fileTemplates/j2ee/" + name + ".ft";
    try (InputStream in = Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream(path), path)) {
      return new FileTemplate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Empty here, while the platform fills in default template variables such as the user and date.
   */
  public Properties getDefaultProperties() { return new Properties(); }
}
