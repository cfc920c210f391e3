// IDE host API stand-in.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

public class LanguageExtension<T> {
  private final ExtensionPointName<T> point;

  public LanguageExtension(String extensionPointName) { point = new ExtensionPointName<>(extensionPointName); }

  /**
   * Matches only the language's own id, not its base languages as the platform does.
   */
  public List<T> allForLanguage(Language language) { return point.getExtensionList(language.getID()); }

  public List<T> allForLanguageOrAny(Language language) { return point.getExtensionList(language.getID(), ExtensionPointName.ANY); }
}
