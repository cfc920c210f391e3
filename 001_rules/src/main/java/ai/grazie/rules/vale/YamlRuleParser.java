/*
 * Turns Vale-style YAML into YamlBasedRule objects. parseRules walks each composed node, converts
 * each rule to plain maps, lists and strings with toJava, and passes it to parseRule. parseRule
 * reads the shared keys and the optional action, then builds an existence, substitution or
 * consistency rule. Regexes go through compile, which keeps matches to whole words unless nonword
 * is true. Each validation failure is an IllegalArgumentException whose message parseRules
 * prefixes with the file path and position.
 */
package ai.grazie.rules.vale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;
import org.languagetool.JLanguageTool;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

/**
 * Reads Vale-style rules (existence, substitution, consistency). Each YAML document holds one rule (a mapping)
 * or several (a list of mappings). Malformed YAML throws SnakeYAML's exceptions; a rule that can't be built is
 * reported to the error handler and skipped.
 */
public class YamlRuleParser {
  private final String filePath;

  /** The tool is null when the rule file has no language; the supported rule kinds need none. */
  public YamlRuleParser(String filePath, @Nullable JLanguageTool tool) {
    this.filePath = filePath;
  }

  public List<YamlBasedRule> parseRules(InputStream stream, Charset charset, Consumer<String> errorHandler) {
    List<YamlBasedRule> result = new ArrayList<>();
    // composeAll yields node trees rather than loaded objects, so each rule keeps its start mark
    // for positions.
    for (Node document : new Yaml().composeAll(new InputStreamReader(stream, charset))) {
      for (Node node : document instanceof SequenceNode list ? list.getValue() : List.of(document)) {
        Mark mark = node.getStartMark();
        try {
          // The mark's line is zero-based; the rule stores it as is, but the error message shows
          // it one-based.
          result.add(parseRule(map(toJava(node), "a rule"), mark.getLine(), mark.getColumn()));
        }
        catch (IllegalArgumentException e) {
          errorHandler.accept(filePath + ":" + (mark.getLine() + 1) + ":" + mark.getColumn() + ": " + e.getMessage());
        }
      }
    }
    return result;
  }

  private YamlBasedRule parseRule(Map<String, Object> rule, int line, int column) {
    String kind = required(rule, "extends");
    String message = required(rule, "message");
    // A missing nonword or ignorecase key gives null, which parseBoolean reads as false.
    boolean nonword = Boolean.parseBoolean(str(rule.get("nonword")));
    int flags = Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS |
                (Boolean.parseBoolean(str(rule.get("ignorecase"))) ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    // An absent level defaults to suggestion; a value outside Vale's three levels rejects the
    // rule.
    String level = rule.containsKey("level") ? str(rule.get("level")) : "suggestion";
    if (!level.matches("suggestion|warning|error")) throw new IllegalArgumentException("unknown level '" + level + "'");

    List<String> action = null;
    List<String> fixes = List.of();
    if (rule.get("action") != null) {
      Map<String, Object> a = map(rule.get("action"), "'action'");
      // The action list holds the name first and then the params. For replace, the fixes are a
      // view of the params; remove offers the empty string as its one fix.
      action = new ArrayList<>(List.of(str(a.get("name"))));
      action.addAll(list(a.get("params")));
      fixes = switch (action.get(0)) {
        case "remove" -> List.of("");
        case "replace" -> action.subList(1, action.size());
        default -> List.of();
      };
    }
    var meta = new YamlBasedRule.MetaData(str(rule.get("description")), str(rule.get("link")),
                                          list(rule.get("scope")).toArray(String[]::new), filePath, level, action);

    return switch (kind) {
      case "existence" -> new YamlBasedRule(meta, line, column, message, compile(String.join("|", list(rule.get("tokens"))), nonword, flags), null, fixes);
      case "substitution" -> {
        List<String> alternatives = new ArrayList<>();
        Map<Integer, List<String>> groups = new HashMap<>();
        int group = 1;
        for (var swap : map(rule.get("swap"), "'swap'").entrySet()) {
          alternatives.add("(" + swap.getKey() + ")");
          groups.put(group, List.of(str(swap.getValue()).split("\\|")));
          // Each swap key gets its own capturing group, and its options are stored under that
          // group's number. The next number skips the groups inside the key: with keys a(b)c and
          // d, the first key is group 1 with one inner group, so d is group 3.
          group += 1 + Pattern.compile(swap.getKey()).matcher("").groupCount();
        }
        yield new YamlBasedRule(meta, line, column, message, compile(String.join("|", alternatives), nonword, flags), groups, fixes);
      }
      case "consistency" -> new YamlBasedRule.WholeFileRule(meta, line, column, message, map(rule.get("either"), "'either'").entrySet().stream()
        .map(e -> new Pattern[]{compile(e.getKey(), nonword, flags), compile(str(e.getValue()), nonword, flags)}).toList());
      default -> throw new IllegalArgumentException("unsupported rule kind '" + kind + "'");
    };
  }

  /** Unless {@code nonword} is set, tokens match whole words only. */
  private static Pattern compile(String regex, boolean nonword, int flags) {
    // The non-capturing group makes both lookarounds apply to every alternative of a joined list
    // without shifting the swap group numbers. For example, with cat|dog, cats is not matched.
    return Pattern.compile(nonword ? regex : "(?<!\\w)(?:" + regex + ")(?!\\w)", flags);
  }

  private static Object toJava(Node node) {
    if (node instanceof ScalarNode scalar) return scalar.getValue();
    if (node instanceof SequenceNode list) return list.getValue().stream().map(YamlRuleParser::toJava).toList();
    Map<String, Object> map = new LinkedHashMap<>();
    // Keys go through String.valueOf. The LinkedHashMap keeps the file's key order, which sets the
    // order of swap groups and either pairs.
    for (NodeTuple t : ((MappingNode)node).getValue()) map.put(String.valueOf(toJava(t.getKeyNode())), toJava(t.getValueNode()));
    return map;
  }

  private static String required(Map<String, Object> rule, String key) {
    if (rule.get(key) == null) throw new IllegalArgumentException("missing '" + key + "'");
    return str(rule.get(key));
  }

  private static @Nullable String str(@Nullable Object value) {
    return value == null ? null : value.toString();
  }

  /** A scalar counts as a one-item list, as Vale reads {@code scope: raw}. */
  private static List<String> list(@Nullable Object value) {
    if (value == null) return List.of();
    return value instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(value.toString());
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> map(@Nullable Object value, String what) {
    if (value instanceof Map<?, ?> map) return (Map<String, Object>)map;
    throw new IllegalArgumentException(what + " must be a mapping");
  }
}
