// Stands in for the dependency-parsing model: parses come from the CoNLL-U files that -Dgrazie.parses lists; other sentences get a flat LanguageTool parse.
package stubs.parser;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.tree.Tree;
import ai.grazie.rules.tree.TreeSupport;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;
import org.languagetool.AnalyzedToken;
import org.languagetool.AnalyzedTokenReadings;
import org.languagetool.JLanguageTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CoNLL-U columns read: FORM, LEMMA, XPOS (Penn tags for English, LanguageTool's for Russian and Ukrainian; several analyses
 * as {@code |}-separated lemmas and tags), HEAD, DEPREL, and MISC's {@code SpaceAfter=No} and {@code NER=<label>}.
 * A sentence is found by its {@code # text =} line (or its forms and spaces) after stripping.
 */
public final class DependencyModel {
  public static final String PARSES = "grazie.parses";
  private static final Pattern DECIMAL = Pattern.compile("\\d+\\.\\d+");
  private static String loadedFrom;
  private static Map<String, List<String[]>> parses = Map.of();
  private static final Map<Language, JLanguageTool> tools = new EnumMap<>(Language.class);
  private static POSTaggerME englishTagger;

  public static Tree parse(Language language, String sentence) {
    TreeSupport support = TreeSupport.forLanguage(language);
    List<String[]> rows = parses().get(sentence.strip());
    return new Tree(sentence, support, rows != null ? fromConllu(sentence, rows) : flat(language, sentence));
  }

  private static synchronized Map<String, List<String[]>> parses() {
    String paths = System.getProperty(PARSES, "");
    if (!paths.equals(loadedFrom)) {
      Map<String, List<String[]>> result = new HashMap<>();
      for (String path : paths.split(File.pathSeparator)) {
        if (!path.isBlank()) read(Path.of(path), result);
      }
      parses = result;
      loadedFrom = paths;
    }
    return parses;
  }

  private static void read(Path file, Map<String, List<String[]>> into) {
    try {
      String text = null;
      List<String[]> rows = new ArrayList<>();
      List<String> lines = new ArrayList<>(Files.readAllLines(file));
      lines.add("");
      for (String line : lines) {
        if (line.startsWith("# text = ")) text = line.substring(9);
        else if (line.isBlank() && !rows.isEmpty()) {
          into.put((text != null ? text : textOf(rows)).strip(), rows);
          rows = new ArrayList<>();
          text = null;
        }
        else if (!line.startsWith("#") && !line.isBlank()) {
          String[] columns = line.split("\t");
          if (columns[0].matches("\\d+")) rows.add(columns);
        }
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static String textOf(List<String[]> rows) {
    StringBuilder sb = new StringBuilder();
    for (String[] row : rows) sb.append(row[1]).append(row[9].contains("SpaceAfter=No") ? "" : " ");
    return sb.toString();
  }

  private static List<Tree.Token> fromConllu(String sentence, List<String[]> rows) {
    List<Tree.Token> tokens = new ArrayList<>();
    int pos = 0;
    for (String[] row : rows) {
      int start = sentence.indexOf(row[1], pos);
      if (start < 0) throw new IllegalArgumentException("'" + row[1] + "' is not in the sentence: " + sentence);
      pos = start + row[1].length();
      String[] lemmas = row[2].split("\\|"), tags = row[4].split("\\|");
      List<Tree.Reading> readings = new ArrayList<>();
      for (int i = 0; i < Math.max(lemmas.length, tags.length); i++) {
        String tag = tags[Math.min(i, tags.length - 1)];
        readings.add(new Tree.Reading(lemmas[Math.min(i, lemmas.length - 1)], tag.equals("_") ? null : tag));
      }
      String label = null;
      for (String misc : row[9].split("\\|")) {
        if (misc.startsWith("NER=")) label = misc.substring(4);
      }
      tokens.add(new Tree.Token(start, pos, readings, Integer.parseInt(row[6]) - 1, row[7], label));
    }
    return tokens;
  }

  /** OpenNLP's English tagger, from the model that LanguageTool's English module brings. */
  private static POSTaggerME englishTagger() throws IOException {
    if (englishTagger == null) {
      try (InputStream model = DependencyModel.class.getResourceAsStream("/en-pos-maxent.bin")) {
        englishTagger = new POSTaggerME(new POSModel(model));
      }
    }
    return englishTagger;
  }

  /**
   * Tokens, lemmas and every tag LanguageTool gives (English: the one tag OpenNLP's tagger gives, with the lemma of LanguageTool's
   * reading of that tag, else the form), with no dependencies: each token is its own root with relation "dep".
   */
  private static List<Tree.Token> flat(Language language, String sentence) {
    try {
      List<Tree.Token> tokens = new ArrayList<>();
      synchronized (tools) {
        JLanguageTool tool = tools.computeIfAbsent(language, l -> new JLanguageTool(TreeSupport.forLanguage(l).getLanguageToolLanguage()));
        AnalyzedTokenReadings[] analyzed = tool.getRawAnalyzedSentence(sentence).getTokensWithoutWhitespace();
        for (int i = 0; i < analyzed.length; i++) {
          AnalyzedTokenReadings token = analyzed[i];
          if (token.isSentenceStart()) continue;
          // digits, a point and digits stay one number, as a parser's tokenizer keeps them
          Matcher decimal = DECIMAL.matcher(sentence).region(token.getStartPos(), sentence.length());
          boolean merged = decimal.lookingAt() && i + 2 < analyzed.length && analyzed[i + 2].getEndPos() == decimal.end();
          int end = merged ? decimal.end() : token.getEndPos();
          List<Tree.Reading> readings = new ArrayList<>();
          for (AnalyzedToken reading : token) {
            String tag = reading.getPOSTag();
            if (tag != null && !tag.equals("SENT_END") && !tag.equals("PARA_END")) {
              String lemma = merged ? decimal.group() : reading.getLemma() == null ? token.getToken() : reading.getLemma();
              readings.add(new Tree.Reading(lemma, tag));
            }
          }
          tokens.add(new Tree.Token(token.getStartPos(), end, readings, -1, "dep", null));
          if (merged) i += 2;
        }
        if (language == Language.ENGLISH) {
          String[] forms = tokens.stream().map(t -> sentence.substring(t.start(), t.end())).toArray(String[]::new);
          // the tagger knows quotes, dashes and the ellipsis in the plain forms of its training text
          String[] tags = englishTagger().tag(Arrays.stream(forms).map(f -> f.replace("\u201C", "``").replace("\u201D", "''")
            .replace("\u2018", "`").replace("\u2019", "'").replace("\u2013", "--").replace("\u2014", "--").replace("\u2026", "...")).toArray(String[]::new));
          for (int i = 0; i < tokens.size(); i++) {
            Tree.Token token = tokens.get(i);
            String tag = tags[i], lemma = token.readings().stream().filter(r -> (r.tag() + ":").startsWith(tag + ":")).map(Tree.Reading::lemma)
              .findFirst().orElse(forms[i]);
            tokens.set(i, new Tree.Token(token.start(), token.end(), List.of(new Tree.Reading(lemma, tag)), -1, "dep", null));
          }
        }
      }
      return tokens;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
