package ai.grazie.nlp.langs;

public enum Language {
  ENGLISH("en"), GERMAN("de"), RUSSIAN("ru"), UKRAINIAN("uk");

  private final String iso;

  Language(String iso) {
    this.iso = iso;
  }

  /** The ISO 639-1 code, also the name of the language's resource folder. */
  public String getIso() {
    return iso;
  }
}
