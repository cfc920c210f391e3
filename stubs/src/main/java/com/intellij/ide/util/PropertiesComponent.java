// IDE host API stand-in.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Kept in memory, and in CONFIG/properties when -Didea.config.path=CONFIG is set, so that values last from one run to the next. */
public class PropertiesComponent {
  private final Properties values = new Properties();
  private final Path file = System.getProperty("idea.config.path") == null ? null : Path.of(System.getProperty("idea.config.path"), "properties");

  PropertiesComponent() throws IOException {
    if (file != null && Files.exists(file)) try (Reader r = Files.newBufferedReader(file)) { values.load(r); }
  }

  public static PropertiesComponent getInstance() { return ApplicationManager.getApplication().getService(PropertiesComponent.class); }

  public boolean getBoolean(String name) { return Boolean.parseBoolean(values.getProperty(name)); }

  public void setValue(String name, boolean value) {
    values.setProperty(name, String.valueOf(value));
    if (file == null) return;
    // Writes the file at once on every change and throws UncheckedIOException on failure; the
    // platform's setValue does no file writing of its own.
    try (Writer w = Files.newBufferedWriter(Files.createDirectories(file.getParent()).resolve(file.getFileName()))) { values.store(w, null); }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }
}
