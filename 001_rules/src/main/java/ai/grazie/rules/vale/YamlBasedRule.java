package ai.grazie.rules.vale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/** One Vale-style rule: a regex over the text with a message and the replacements of each match. */
public class YamlBasedRule {
  public final MetaData meta;
  public final int line;
  public final int column;
  final String message;
  final Pattern pattern;
  /** For substitution: the first capture group of each swap entry and its options; null for existence. */
  final @Nullable Map<Integer, List<String>> swapGroups;
  final List<String> fixes;

  YamlBasedRule(MetaData meta, int line, int column, String message, Pattern pattern,
                @Nullable Map<Integer, List<String>> swapGroups, List<String> fixes) {
    this.meta = meta;
    this.line = line;
    this.column = column;
    this.message = message;
    this.pattern = pattern;
    this.swapGroups = swapGroups;
    this.fixes = fixes;
  }

  public List<RuleMatch> check(String text) {
    List<RuleMatch> result = new ArrayList<>();
    Matcher m = pattern.matcher(text);
    while (m.find()) {
      if (m.start() == m.end()) continue;
      String found = m.group();
      if (swapGroups == null) {
        result.add(new RuleMatch(m.start(), m.end(), format(message, found), fixes));
        continue;
      }
      // a capitalized match (at a sentence start) gets capitalized options
      List<String> options = swapGroups.entrySet().stream().filter(e -> m.start(e.getKey()) >= 0).findFirst().orElseThrow().getValue().stream()
        .map(o -> Character.isUpperCase(found.charAt(0)) && !o.isEmpty() ? Character.toUpperCase(o.charAt(0)) + o.substring(1) : o).toList();
      if (!options.contains(found)) {
        result.add(new RuleMatch(m.start(), m.end(), format(message, String.join("' or '", options), found), options));
      }
    }
    return result;
  }

  /** Fills each {@code %s} in turn, as Vale's messages do. */
  static String format(String message, String... args) {
    for (String arg : args) message = message.replaceFirst("%s", Matcher.quoteReplacement(arg));
    return message;
  }

  public static class MetaData {
    public final @Nullable String description;
    public final @Nullable String link;
    public final String[] ruleScopes;
    public final String filePath;
    /** Vale's severity: suggestion, warning or error. */
    public final String level;
    /** Vale's action: its name, then its parameters; null when the rule has none. */
    public final @Nullable List<String> action;

    MetaData(@Nullable String description, @Nullable String link, String[] ruleScopes, String filePath, String level, @Nullable List<String> action) {
      this.description = description;
      this.link = link;
      this.ruleScopes = ruleScopes;
      this.filePath = filePath;
      this.level = level;
      this.action = action;
    }
  }

  /** A problem at {@code [start, end)} of the checked text; each suggestion replaces the whole range. */
  public record RuleMatch(int start, int end, String message, List<String> suggestions) {}

  /**
   * Vale's consistency rule: when both forms of a pair occur in the checked texts, the occurrences of the
   * form that shows up later are reported.
   */
  public static class WholeFileRule extends YamlBasedRule {
    private final List<Pattern[]> pairs;

    WholeFileRule(MetaData meta, int line, int column, String message, List<Pattern[]> pairs) {
      super(meta, line, column, message, null, null, List.of());
      this.pairs = pairs;
    }

    @Override
    public List<RuleMatch> check(String text) {
      return checkFile(List.of(text)).getOrDefault(text, List.of());
    }

    public Map<String, List<RuleMatch>> checkFile(List<String> texts) {
      Map<String, List<RuleMatch>> result = new HashMap<>();
      for (Pattern[] pair : pairs) {
        First a = first(texts, pair[0]), b = first(texts, pair[1]);
        if (a == null || b == null) continue;
        Pattern late = a.position < b.position ? pair[1] : pair[0];
        String other = (a.position < b.position ? a : b).found;
        for (String text : new HashSet<>(texts)) {
          Matcher m = late.matcher(text);
          while (m.find()) {
            result.computeIfAbsent(text, __ -> new ArrayList<>()).add(new RuleMatch(m.start(), m.end(), format(message, m.group(), other), fixes));
          }
        }
      }
      return result;
    }

    private record First(long position, String found) {}

    private static @Nullable First first(List<String> texts, Pattern pattern) {
      for (int i = 0; i < texts.size(); i++) {
        Matcher m = pattern.matcher(texts.get(i));
        if (m.find()) return new First((long) i << 32 | m.start(), m.group());
      }
      return null;
    }
  }
}
