// IDE host grammar-checker API stand-in.
package com.intellij.grazie.jlanguage;

import org.languagetool.Language;
import org.languagetool.Languages;

public enum Lang {
  /**
   * Only four languages here, while the IDE's enum lists many more.
   */
  AMERICAN_ENGLISH("en", "en-US"), BRITISH_ENGLISH("en", "en-GB"), RUSSIAN("ru", "ru-RU"), UKRAINIAN("uk", "uk-UA");

  private final String iso;
  private final String code;

  Lang(String iso, String code) {
    this.iso = iso;
    this.code = code;
  }

  public String getIso() { return iso; }

  public Language getJLanguage() { return Languages.getLanguageForShortCode(code); }
}
