package ai.grazie.rules.ru;

import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;

import static ai.grazie.rules.tree.NodePattern.N;

/** Prepositions with a fleeting vowel take the form the next word's sound asks for: «об острый», «о камне», «обо всём», «ко мне». */
class PrepositionForm {
  static NodePattern pattern() {
    NodePattern clusterWord = NodePattern.or(N.form("мне|мной|мною"), N.lemma("весь").form("вс.*"),
                                             N.lemma("многий|много|множество|второй|вторник").form("(мн|вт).*"));
    String cluster = "Перед сочетанием согласных используйте форму «%s»";
    return NodePattern.or(
      form("о", "об", N.form("[аиоуэ].*"), "Перед гласными звуками используйте форму «об»"),
      form("об?", "обо", N.form("мне|вс[её]м|всей|всех|что"), cluster),
      // «об» with the accusative is right before a consonant too: «об стену»
      form("об", "о", N.form("[^аиоуэ\\d].*").and(Case.P.posPattern).andNot(Case.V.posPattern), "Перед согласными звуками используйте форму «о»"),
      form("к", "ко", clusterWord, cluster),
      form("с", "со", NodePattern.or(clusterWord, N.form("[сзшж][^аеёиоуыэюя].*|щ.*")), cluster),
      form("в", "во", NodePattern.or(clusterWord, N.form("[вф][^аеёиоуыэюя].*")), cluster));
  }

  /** The preposition and the space after it are reported; the fix writes the other form. */
  private static NodePattern form(String from, String to, NodePattern next, String message) {
    return N.form(from).pos("PREP").directlyBefore(next)
      .and((node, match) -> match.report(new TextRange(node.startOffset(), node.next().startOffset())))
      .message(message.formatted(to))
      .correct(NodeCorrector.regexReplace(".+", to));
  }
}
