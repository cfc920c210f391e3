package ai.grazie.rules.ru;

import ai.grazie.rules.tree.NodePattern;

import org.jspecify.annotations.Nullable;

/** Grammatical cases as LanguageTool's Russian tags write them (a tag segment; "2R", "2P" for the second genitive and locative). */
enum Case {
  Nom("именительного"), R("родительного"), D("дательного"), V("винительного"), T("творительного"), P("предложного");

  final NodePattern posPattern;
  /** The case's name in the genitive, for messages. */
  final String genitiveName;

  Case(String genitiveName) {
    this.genitiveName = genitiveName;
    posPattern = NodePattern.N.pos("(.*:)?2?" + name() + "(:.*)?");
  }

  static @Nullable Case of(String tagSegment) {
    for (Case c : values()) {
      if (tagSegment.equals(c.name()) || tagSegment.equals("2" + c.name())) return c;
    }
    return null;
  }
}
