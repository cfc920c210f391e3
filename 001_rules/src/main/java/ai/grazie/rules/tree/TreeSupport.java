package ai.grazie.rules.tree;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.util.CharUtil;

import org.jspecify.annotations.Nullable;
import org.languagetool.AnalyzedToken;
import org.languagetool.AnalyzedTokenReadings;
import org.languagetool.Languages;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** One language's support for trees: the language and LanguageTool's tagger and synthesizer for it. One instance per language. */
public final class TreeSupport {
  private static final Map<Language, TreeSupport> instances = new EnumMap<>(Language.class);
  private final Language language;
  private org.languagetool.@Nullable Language languageTool;

  private TreeSupport(Language language) {
    this.language = language;
  }

  public static synchronized TreeSupport forLanguage(Language language) {
    return instances.computeIfAbsent(language, TreeSupport::new);
  }

  public Language getGrazieLanguage() {
    return language;
  }

  public synchronized org.languagetool.Language getLanguageToolLanguage() {
    if (languageTool == null) {
      String code = language.getIso();
      languageTool = Languages.getLanguageForShortCode(code + "-" + (code.equals("en") ? "US" : code.equals("uk") ? "UA" : code.toUpperCase()));
    }
    return languageTool;
  }

  /** Every analysis the tagger knows for a word, as (lemma, tag). */
  public List<Tree.Reading> analyze(String word) {
    try {
      List<Tree.Reading> result = new ArrayList<>();
      for (AnalyzedTokenReadings readings : getLanguageToolLanguage().getTagger().tag(List.of(word))) {
        for (AnalyzedToken token : readings) {
          if (token.getPOSTag() != null) result.add(new Tree.Reading(token.getLemma() == null ? word : token.getLemma(), token.getPOSTag()));
        }
      }
      return result;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The forms of a lemma whose tags fully match the regex. */
  public List<String> synthesize(String lemma, String tagRegex) {
    try {
      return List.of(getLanguageToolLanguage().getSynthesizer().synthesize(new AnalyzedToken(lemma, null, lemma), tagRegex, true));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** True when only spaces, opening quotes, brackets or list marks stand before {@code offset}, so a capital letter is expected there. */
  public static boolean isCapitalizedSentenceStart(CharSequence sentence, int offset) {
    for (int i = 0; i < offset; i++) {
      char c = sentence.charAt(i);
      if (!CharUtil.isAnySpace(c) && !CharUtil.isAnyOf("\"'“‘„«([{-–—•*", c)) return false;
    }
    return true;
  }
}
