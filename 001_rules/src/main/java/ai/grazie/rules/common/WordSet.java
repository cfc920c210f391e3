/*
 * Resolves resource paths against one shared class-path root; resourceExists probes for a file and
 * loadLines reads it whole as UTF-8 lines.
 */
package ai.grazie.rules.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Word and phrase lists shipped as UTF-8 resources under {@code /ai/grazie/rules/}, e.g. {@code en/diacritics.txt}. */
class WordSet {
  private static final String ROOT = "/ai/grazie/rules/";

  static boolean resourceExists(String path) {
    return WordSet.class.getResource(ROOT + path) != null;
  }

  static List<String> loadLines(String path) {
    try (InputStream stream = WordSet.class.getResourceAsStream(ROOT + path)) {
      // A missing resource fails at once with its full path instead of a null stream; read errors
      // surface unchecked.
      if (stream == null) throw new IllegalArgumentException("No resource " + ROOT + path);
      return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).lines().toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
