package ai.grazie.rules.toolkit;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.Rule;
import ai.grazie.rules.en.EnglishRules;
import ai.grazie.rules.tree.Node;

import org.jspecify.annotations.Nullable;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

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

  /** The highlighted part of speech of a node, or null when it has none to show. */
  public @Nullable PosHighlighting posHighlight(Node node) {
    return null;
  }
}
