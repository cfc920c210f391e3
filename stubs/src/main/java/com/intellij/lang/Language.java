// IDE host API stand-in.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.PlainTextLanguage;

import java.util.HashMap;
import java.util.Map;

/** One instance per language, known by file extension; the comment syntax shapes its PSI. */
public class Language {
  private static final Map<String, Language> BY_EXTENSION = new HashMap<>();

  static {
    new Language("Markdown", null, false, "md");
    new Language("JAVA", "//", true, "java");
    new Language("kotlin", "//", true, "kt", "kts");
    new Language("JavaScript", "//", true, "js", "ts");
    new Language("Python", "#", false, "py");
    new Language("yaml", "#", false, "yaml", "yml");
    new Language("Ini", ";", false, "ini");
  }

  private final String id;
  /** The line comment prefix, or null for prose, whose text is its paragraphs. */
  public final String lineComment;
  public final boolean blockComments;

  protected Language(String id, String lineComment, boolean blockComments, String... extensions) {
    this.id = id;
    this.lineComment = lineComment;
    this.blockComments = blockComments;
    for (String e : extensions) BY_EXTENSION.put(e, this);
  }

  /** The language of files with this extension; plain text for unknown ones. */
  public static Language forExtension(String extension) { return BY_EXTENSION.getOrDefault(extension, PlainTextLanguage.INSTANCE); }

  public String getID() { return id; }

  public boolean is(Language other) { return this == other; }

  @Override
  public String toString() { return id; }
}
