package ai.grazie.rules.toolkit;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.Rule;
import ai.grazie.rules.en.EnglishRules;
import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.Tree;

import org.jspecify.annotations.Nullable;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A language's rules, in the order they run (priority rules first). */
public final class LanguageToolkit {
  private static final Map<Language, LanguageToolkit> toolkits = new EnumMap<>(Language.class);
  public final Language language;
  private final List<Rule> rules;

  private LanguageToolkit(Language language) {
    this.language = language;
    this.rules = switch (language) {
      case ENGLISH -> EnglishRules.rules();
      case RUSSIAN -> ai.grazie.rules.ru.RussianRules.rules();
      case UKRAINIAN -> ai.grazie.rules.uk.UkrainianRules.rules();
      default -> List.of();
    };
  }

  public static synchronized LanguageToolkit forLanguage(Language language) {
    return toolkits.computeIfAbsent(language, LanguageToolkit::new);
  }

  public List<Rule> getRules() {
    return rules;
  }

  /** Where this language's sentences may be wrapped: the languages with rules are those with trees; null for others. */
  public @Nullable StructuralWrapper getStructuralWrapper() {
    return rules.isEmpty() ? null : StructuralWrapper.INSTANCE;
  }

  /** The part of speech that the node's readings agree on, readings of other parts not counting; null when none or several. */
  public @Nullable PosHighlighting posHighlight(Node node) {
    Set<PosHighlighting> found = EnumSet.noneOf(PosHighlighting.class);
    for (Tree.Reading reading : node.readings()) {
      if (reading.tag() == null) continue;
      String kind = reading.tag().split(":", -1)[0];
      for (PosHighlighting pos : PosHighlighting.values()) {
        if (pos.tags.matcher(kind).matches()) found.add(pos);
      }
    }
    return found.size() == 1 ? found.iterator().next() : null;
  }
}
