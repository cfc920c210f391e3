/*
 * Loads per-language lists of accepted multi-word spellings and diacritic spellings from resource
 * files and finds where they occur in a sentence. forLanguage shares one instance per language;
 * the constructor reads each existing file into knownPhrases keyed by its path. The first
 * validPhrases call builds an Aho-Corasick trie over the lower-cased forms of all phrases. Each
 * match is kept only if it sits on word boundaries and its actual casing is acceptable for one of
 * the stored spellings, as decided by isActualTextAcceptable and isAllowed.
 */
package ai.grazie.rules.common;

import ai.grazie.nlp.langs.Language;
import ai.grazie.nlp.patterns.Pattern;
import ai.grazie.rules.tree.Formatter;
import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.TextRange;
import ai.grazie.rules.tree.TreeSupport;
import ai.grazie.rules.util.CharUtil;
import ai.grazie.rules.util.TransformingCharSequence;
import ai.grazie.rules.util.regex.Regex;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.languagetool.tools.StringTools;

public class KnownPhrases {
  public static final Set<Language> SUPPORTED_LANGUAGES = Set.of(Language.ENGLISH, Language.GERMAN, Language.RUSSIAN, Language.UKRAINIAN);
  public final Language language;
  /**
   * Keyed by resource path in load order; it is the source for the trie and also the lock object
   * guarding lazy trie creation.
   */
  private final Map<String, List<Phrase>> knownPhrases = new LinkedHashMap<>();
  /**
   * Stays null until the first validPhrases call, which builds it once under the knownPhrases
   * lock.
   */
  private @Nullable AhoCorasickDoubleArrayTrie<Serializable> trie;
  /**
   * Values are weak references, so an instance can be collected once no caller holds it; the next
   * forLanguage call then reloads the files.
   */
  private static final Map<Language, WeakReference<KnownPhrases>> instances = new WeakHashMap<>();

  public static KnownPhrases forLanguage(@NonNull Language language) {
    synchronized (instances) {
      WeakReference<KnownPhrases> ref = instances.get(language);
      // The reference may exist but already be cleared, which is handled the same as no entry.
      KnownPhrases result = ref == null ? null : ref.get();
      if (result == null) {
        instances.put(language, new WeakReference<>(result = new KnownPhrases(language)));
      }
      return result;
    }
  }

  private KnownPhrases(Language language) {
    assert SUPPORTED_LANGUAGES.contains(language) : "Language " + language + " is not supported by KnownPhrases";

    this.language = language;

    for (String file : multiWordFiles()) {
      if (WordSet.resourceExists(file)) {
        knownPhrases.put(file, readRegexFile(file));
      }
    }

    // Lines sharing the same source text end up sharing one String instance.
    Map<String, String> sourceInterner = new HashMap<>();
    for (String file : List.of(diacriticsPath(), geoDiacriticsPath())) {
      if (WordSet.resourceExists(file)) {
        List<Phrase> filePhrases = new ArrayList<>();
        knownPhrases.put(file, filePhrases);
        for (String line : WordSet.loadLines(file)) {
          checkApostrophes(line, line);
          // With a limit of 2, the text before the first ';' is the phrase and everything after it
          // is the source. A line without ';' makes parts[1] throw.
          String[] parts = line.split(";", 2);
          filePhrases.add(new Phrase(parts[0], sourceInterner.computeIfAbsent(parts[1], __ -> parts[1])));
        }
      }
    }

    for (String file : Stream.of("international", language.getIso().toString()).map(s -> s + "/accepted_nosuggest.txt").toList()) {
      if (WordSet.resourceExists(file)) {
        knownPhrases.put(file, readRegexFile(file));
      }
    }
  }

  private static void checkApostrophes(String phrase, String line) {
    assert !phrase.contains("'") : "Phrases should contain smart apostrophes: '" + phrase + "' in line " + line;
  }

  private static List<Phrase> readRegexFile(String file) {
    List<Phrase> filePhrases = new ArrayList<>();
    for (String line : WordSet.loadLines(file)) {
      // Lines starting with '#' and blank lines are skipped. Every other line is a regex expanded
      // into its finite set of values, and each value becomes a Phrase whose source is the whole
      // line.
      if (!line.startsWith("#") && !line.isBlank()) {
        Set<String> phrases = Regex.parse(line).possibleValues();
        assert phrases != null : "The entries in " + file + " should be finite enumerable regexes with not too many possible values. Couldn't extract values from: " + line;
        for (String phrase : StreamEx.of(phrases).sorted(String.CASE_INSENSITIVE_ORDER)) {
          checkApostrophes(phrase, line);
          filePhrases.add(new Phrase(phrase, line));
        }
      }
    }
    return filePhrases;
  }

  public List<Phrase> phrasesFromFile(String file) {
    // A path that was never loaded, or whose resource did not exist, yields an empty list.
    return knownPhrases.getOrDefault(file, List.of());
  }

  public String geoDiacriticsPath() {
    return language.getIso() + "/geo_diacritics.txt";
  }

  public String diacriticsPath() {
    return language.getIso() + "/diacritics.txt";
  }

  List<String> multiWordFiles() {
    return Stream.of("international", language.getIso().toString()).map(s -> s + "/multi-word-spelling.txt").toList();
  }

  public boolean isPartOfValidPhrase(Node node) {
    // Scans the whole tree text on every call, then checks whether any match range contains the
    // node's range.
    return validPhrases(node.tree().text()).stream().anyMatch(tr -> tr.containsInclusive(node.textRange()));
  }

  /**
   * @return ranges from the text that are known valid phrases
   */
  public List<TextRange> validPhrases(CharSequence sentence) {
    AhoCorasickDoubleArrayTrie<Serializable> trie = obtainTrie();

    List<TextRange> result = new ArrayList<>();
    // the trie keys are lower-cased with smart apostrophes and plain spaces
    trie.parseText(new TransformingCharSequence(sentence, c -> c == '\'' ? '\u2019' : CharUtil.isAnySpace(c) ? ' ' : Character.toLowerCase(c)),
                   (start, end, entry) -> {
                     // Both ends must be word boundaries, so a phrase found inside a longer word
                     // is rejected.
                     if (Pattern.isWordBoundaryBefore(sentence, start) && Pattern.isWordBoundaryBefore(sentence, end)) {
                       // The payload is a plain String when only one spelling shares this
                       // lower-cased key, and a String[] when several do.
                       Stream<String> candidates = entry instanceof String ? Stream.of((String)entry) : StreamEx.of((String[])entry);
                       if (isActualTextAcceptable(start, sentence.subSequence(start, end).toString(), candidates, sentence)) {
                         result.add(new TextRange(start, end));
                       }
                     }
                   });
    return result;
  }

  private AhoCorasickDoubleArrayTrie<Serializable> obtainTrie() {
    synchronized (knownPhrases) {
      AhoCorasickDoubleArrayTrie<Serializable> trie = this.trie;
      if (trie == null) {
        this.trie = trie = buildTrie();
      }
      return trie;
    }
  }

  public boolean isRangeCoveredByValidPhrase(CharSequence text, int start, int end) {
    // Accepts only a match whose range fully encloses start..end.
    return validPhrases(text).stream().anyMatch(tr -> tr.start() <= start && end <= tr.end());
  }

  private AhoCorasickDoubleArrayTrie<Serializable> buildTrie() {
    Map<String, List<String>> trieMap = new HashMap<>();
    for (List<Phrase> value : knownPhrases.values()) {
      for (Phrase p : value) {
        String phrase = p.phrase;
        // Spellings are grouped by lower-cased key: "New York" and "new york" both go under "new
        // york", and duplicates are kept.
        trieMap.computeIfAbsent(TransformingCharSequence.lowerCase(phrase).toString(), __ -> new ArrayList<>()).add(phrase);
      }
    }
    var trie = new AhoCorasickDoubleArrayTrie<Serializable>();
    // Single-element lists are stored unwrapped; validPhrases relies on this String-or-array
    // shape.
    trie.build(EntryStream.of(trieMap).mapValues(v -> v.size() > 1 ? v.toArray(new String[0]) : v.get(0)).toSortedMap());
    return trie;
  }

  static boolean isActualTextAcceptable(int start, String actual, Stream<String> suggestions, CharSequence sentence) {
    // Normalizes the matched text before comparing it to the stored spelling: whitespace runs
    // become one space, a non-breaking hyphen becomes '-', other-symbol characters are dropped,
    // and a straight apostrophe becomes a smart one.
    String clean = actual.replaceAll("[\\s\\p{Z}]+", " ")
      .replaceAll("‑", "-")
      .replaceAll("\\p{So}", "")
      .replaceAll("'", "’");
    return suggestions.anyMatch(sug -> isAllowed(clean, sug, start, sentence));
  }

  private static boolean isAllowed(String actual, String expected, int start, CharSequence sentence) {
    if (expected.equals(actual)) return true;
    if (actual.equalsIgnoreCase(expected)) {
      if (isUpperCaseOnly(actual)) return true;
      if (actual.matches("(Mc|Le)[A-Z]+")) return true; // let's just consider such variants all already accepted
      // Case-relaxed variants are allowed only when the stored spelling's first word has no
      // capitals. For expected "machine learning": "Machine learning" passes at a sentence start
      // or after a quote, and "Machine Learning" passes through the title-case branch.
      if (expected.split(" ")[0].chars().noneMatch(Character::isUpperCase)) {
        if ((TreeSupport.isCapitalizedSentenceStart(sentence, start) || Formatter.possiblyEndsWithSentenceBoundary(sentence.subSequence(0, start)) ||
             start > 0 && CharUtil.isAnyOf("'\"“”„«»`‘’", sentence.charAt(start - 1))) &&
            actual.equals(StringTools.uppercaseFirstChar(expected))) {
          return true;
        }
        // If the stored spelling mixes cases, a title-cased variant is accepted only when the
        // whole sentence looks like an all-capitalized header.
        if (isAllCapitalized(actual) && (!StringUtils.isMixedCase(expected) || looksLikeAllCapitalizedHeader(sentence))) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean looksLikeAllCapitalizedHeader(CharSequence sentence) {
    // A header here means every word starts with a non-lowercase letter and there is no
    // sentence-ending boundary.
    return isAllCapitalized(sentence) && !Formatter.possiblyEndsWithSentenceBoundary(sentence);
  }

  private static boolean isUpperCaseOnly(String phrase) {
    return phrase.chars().noneMatch(Character::isLowerCase);
  }

  private static boolean isAllCapitalized(CharSequence phrase) {
    for (int i = 0; i < phrase.length(); i++) {
      // A lowercase letter fails only at a word start. "Well-known Fact" passes because 'k'
      // follows '-', while "Well known" fails at the 'k' after the space.
      if (Character.isLowerCase(phrase.charAt(i)) && (i == 0 || !isWordChar(phrase.charAt(i - 1)))) {
        return false;
      }
    }
    return true;
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_';
  }

  public record Phrase(String phrase, String source) { }
}
