/*
 * Checks the part-of-speech kinds that LanguageToolkit.posHighlight gives the words of a parsed
 * sentence. kinds renders each word that gets a kind as form:KIND, joined by spaces, and drops
 * words for which it returns null.
 */
package ai.grazie.rules.toolkit;

import ai.grazie.nlp.langs.Language;
import org.junit.jupiter.api.Test;
import stubs.parser.DependencyModel;

import java.util.Objects;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PosHighlightTest {
  private static String kinds(Language language, String sentence) {
    return DependencyModel.parse(language, sentence).nodes().stream().map(n -> {
      PosHighlighting pos = LanguageToolkit.forLanguage(language).posHighlight(n);
      return pos == null ? null : n.form() + ":" + pos;
    }).filter(Objects::nonNull).collect(Collectors.joining(" "));
  }

  /**
   * English words get the tagger's one tag ("his" is not "hi" plural; a colon's tag ":" names no kind); "громко" (ADV, ADJ:Short)
   * names two kinds: none.
   */
  @Test
  void kindsComeFromTagsWhereTheReadingsAgree() {
    // Words left out of an expected line, such as There, no, the and punctuation, got no kind.
    assertEquals("was:VERB need:NOUN umbrella:NOUN and:CONJUNCTION boys:NOUN ran:VERB home:ADVERB quickly:ADVERB",
                 kinds(Language.ENGLISH, "There was no need for his umbrella, and the boys ran home quickly."));
    // home is NOUN here but ADVERB in the sentence above, so the kind follows the tag of each
    // occurrence rather than the word.
    assertEquals("Note:NOUN is:VERB go:VERB home:NOUN now:ADVERB", kinds(Language.ENGLISH, "Note: this is it; go home now."));
    assertEquals("Собака:NOUN лает:VERB а:CONJUNCTION кошка:NOUN спит:VERB", kinds(Language.RUSSIAN, "Собака громко лает, а кошка спит."));
    assertEquals("Великий:ADJECTIVE пес:NOUN швидко:ADVERB біжить:VERB і:CONJUNCTION гавкає:VERB", kinds(Language.UKRAINIAN, "Великий пес швидко біжить і гавкає."));
  }
}
