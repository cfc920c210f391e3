package ai.grazie.rules.ru;

import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;

import java.util.List;

import static ai.grazie.rules.tree.NodePattern.N;

/** Particles written apart from the word they join with a hyphen: «кто нибудь», «кое где», «всё таки», «дай ка». */
class ParticleSeparation {
  private static final NodePattern pronoun = N.lemma("кто|что|какой|чей|где|куда|откуда|когда|как|почему|зачем|сколько|каков");

  static NodePattern pattern() {
    return NodePattern.or(
      hyphenated(pronoun, N.form("нибудь|либо"), "в неопределённых местоимениях "),
      // "то" is also a pronoun: «где то письмо?»
      hyphenated(pronoun, N.form("то").andNot(N.directlyBefore(N.pos("(NN|ADJ|PT).*:Neut.*"))), "в неопределённых местоимениях "),
      hyphenated(N.form("кое|кой"), pronoun, "в неопределённых местоимениях "),
      hyphenated(N.form("вс[её]|так|опять|довольно|действительно"), N.form("таки"), ""),
      hyphenated(N.pos("VB:IMP:.*"), N.form("ка"), ""));
  }

  /** The two words with a space between; the message names the particle, and the fix puts a hyphen for the space. */
  private static NodePattern hyphenated(NodePattern first, NodePattern second, String where) {
    NodeCorrector hyphen = node -> List.of(new NodeCorrector.Edit(new TextRange(node.endOffset(), node.next().startOffset()), "-"));
    return first.includeIntoReport().andNot(N.noSpaceAfter()).directlyBefore(second.includeIntoReport()).correct(hyphen)
      .and((node, match) -> {
        String particle = (node.form().matches("(?iu)кое|кой") ? node : node.next()).form().toLowerCase();
        return N.message("Частица «" + particle + "» " + where + "пишется через дефис").apply(node, match);
      });
  }
}
