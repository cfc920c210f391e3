package ai.grazie.rules.ru;

import ai.grazie.rules.common.CommonPatterns;
import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;

import java.util.List;

import static ai.grazie.rules.tree.NodePattern.N;

class Negation {
  private static final NodePattern whWord = N.lemma("кто|что|какой|чей|где|куда|откуда|когда|как|сколько");
  private static final NodePattern negativeWord = N.lemma("никто|ничто|никакой|ничей|нигде|никуда|ниоткуда|никогда|нисколько|ничуть|никак");

  /**
   * «ни» in a clause that has no negation for it to strengthen: no «не», «нет», «без», no second «ни», a finite verb
   * to negate. Left alone: «кто бы ни», «как ни», and idioms with a pronoun («ни за что», «ни при чём»).
   */
  static NodePattern neNi() {
    return N.form("ни")
      .andNot(N.directlyAfter(NodePattern.or(whWord, N.form("бы|б"))))
      .andNot(N.directlyBefore(NodePattern.or(N.lemma("что|кто"), N.pos("PREP").directlyBefore(N.lemma("что|кто")))))
      .and((node, match) -> {
        List<Node> others = node.tree().nodes().stream().filter(n -> n != node).toList();
        boolean negated = others.stream().anyMatch(n -> n.form().matches("(?iu)не|нет|нельзя|без|ни") || negativeWord.match(n) != null);
        return !negated && others.stream().anyMatch(n -> RussianTreePatterns.finiteVerb.match(n) != null) ? match : null;
      })
      .message("Для отрицания без усиления используйте частицу «не»")
      .correct(NodeCorrector.regexReplace("ни", "не"));
  }

  /**
   * «не» before an adjective or adverb that has a fused antonym («не удобно» → «неудобно»), with nothing that makes the
   * «не» a negation: a contrast with «а», a strengthening word before it, a negative pronoun, a modal word.
   */
  static NodePattern neSeparation() {
    NodeCorrector fuse = node -> List.of(new NodeCorrector.Edit(new TextRange(node.endOffset(), node.next().startOffset()), ""));
    return N.form("не").includeIntoReport()
      .andNot(N.directlyAfter(N.form("вовсе|совсем|отнюдь|далеко|ничуть|нисколько|никак|ещё|еще|уже")))
      .directlyBefore(N.pos("ADJ:.*|ADV").noPos("(VB|PT|PT_Short|NN):.*").noLemma("нужный|нужно|надо|можно|должный|необходимо|необходимый|обязательно|обязательный|пора|жаль")
        .and(CommonPatterns.replacementProduces("(.+)", "не$1", "ADJ:.*|ADV|PRDC")).includeIntoReport())
      .and((node, match) -> node.tree().nodes().stream().anyMatch(n -> n.hasForm("а") && n.index() > node.index() || n.hasForm("ни") || negativeWord.match(n) != null) ? null : match)
      .message("«Не» без противопоставления или усиления обычно пишется слитно")
      .correct(fuse);
  }
}
