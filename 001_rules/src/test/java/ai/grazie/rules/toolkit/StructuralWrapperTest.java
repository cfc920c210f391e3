/*
 * Checks where StructuralWrapper may break one long English sentence, showing each wrap as its
 * priority and the first word at its offset.
 */
package ai.grazie.rules.toolkit;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.tree.Tree;
import stubs.parser.DependencyModel;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StructuralWrapperTest {
  @Test
  void clausesBeforePhrasesAfterPunctuationFirstNeverInsideAPhrase() {
    System.setProperty(DependencyModel.PARSES, StructuralWrapperTest.class.getResource("/parses/en.conllu").getPath());
    String sentence = "Structural wrapping splits a sentence that runs past the right margin of the editor, and each of its lines then holds one clause of the text.";
    Tree tree = DependencyModel.parse(Language.ENGLISH, sentence);
    // Wraps come in sentence order: the clause boundary at "and" has priority 0, the relative
    // clause at "that" has 1, and the prepositions have 3.
    assertEquals(List.of("1 that", "3 past", "3 of", "0 and", "3 of", "3 of"), StructuralWrapper.INSTANCE.getSyntacticWraps(tree).stream()
      .map(w -> w.priority + " " + sentence.substring(w.offset).strip().split(" ")[0]).toList());
  }
}
