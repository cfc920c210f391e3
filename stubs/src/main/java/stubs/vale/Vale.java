// Stands in for the Vale linter program: --version, ls-config, sync, and linting standard input into Vale's JSON.
package stubs.vale;

import ai.grazie.rules.vale.YamlBasedRule;
import ai.grazie.rules.vale.YamlRuleParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Reads the arguments, then the INI config, and resolves StylesPath against the config file's
 * folder; then it prints a version, creates the styles folder, prints the merged settings as JSON,
 * or lints standard input with the YAML rules of the selected styles, sorted by offset; an I/O or
 * runtime failure prints an E100 line and exits with code 2.
 */
public class Vale {
  private static final List<String> LEVELS = List.of("suggestion", "warning", "error");

  public static void main(String[] args) {
    Path config = Path.of(".vale.ini");
    String ext = ".txt", command = "lint";
    for (String arg : args) {
      if (arg.startsWith("--config=")) config = Path.of(arg.substring("--config=".length()));
      else if (arg.startsWith("--ext=")) ext = arg.substring("--ext=".length());
      else if (!arg.startsWith("--") || arg.equals("--version")) command = arg;
    }
    try {
      if (command.equals("--version")) {
        System.out.println("vale version 3.0.0 (stand-in)");
        return;
      }
      Map<String, Map<String, String>> ini = readIni(config);
      Map<String, String> global = ini.get("");
      if (global.get("StylesPath") == null) throw new IllegalArgumentException(config + ": StylesPath is not set");
      Path styles = config.toAbsolutePath().getParent().resolve(global.get("StylesPath")).normalize();
      int minLevel = LEVELS.indexOf(global.getOrDefault("MinAlertLevel", "suggestion"));
      if (minLevel < 0) throw new IllegalArgumentException(config + ": MinAlertLevel must be one of " + LEVELS);
      if (command.equals("sync")) {
        // Vale's sync downloads the packages named in the Packages setting, but this stub only
        // creates the StylesPath folder and downloads nothing.
        Files.createDirectories(styles);
        System.out.println("Synced " + styles + ": no packages to download.");
        return;
      }
      if (!Files.isDirectory(styles)) throw new IllegalArgumentException("StylesPath " + styles + " does not exist; run 'vale sync'");
      if (command.equals("ls-config")) {
        Map<String, Object> shown = new LinkedHashMap<>(global);
        shown.put("StylesPath", styles.toString());
        ini.forEach((name, section) -> { if (!name.isEmpty()) shown.put(name, section); });
        System.out.println(json(shown));
      }
      else if (command.equals("lint")) {
        System.out.println(lint(ini, styles, minLevel, "stdin" + ext, new String(System.in.readAllBytes(), UTF_8)));
      }
      else throw new IllegalArgumentException("unsupported command '" + command + "'");
    }
    catch (IOException | RuntimeException e) {
      System.err.println("E100 [vale] " + e);
      System.exit(2);
    }
  }

  private static Map<String, Map<String, String>> readIni(Path config) throws IOException {
    Map<String, Map<String, String>> ini = new LinkedHashMap<>();
    Map<String, String> section = new LinkedHashMap<>();
    ini.put("", section);
    for (String line : Files.readAllLines(config, UTF_8)) {
      line = line.strip();
      if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
      if (line.startsWith("[") && line.endsWith("]")) ini.put(line.substring(1, line.length() - 1), section = new LinkedHashMap<>());
      else if (line.indexOf('=') > 0) section.put(line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('=') + 1).strip());
      else throw new IllegalArgumentException(config + ": can't read the line '" + line + "'");
    }
    return ini;
  }

  /** Runs the rules of each style in BasedOnStyles (StylesPath/Style/Rule.yml) that sections matching the file name select. */
  private static String lint(Map<String, Map<String, String>> ini, Path styles, int minLevel, String fileName, String text) throws IOException {
    Map<String, String> settings = new LinkedHashMap<>();
    ini.forEach((glob, section) -> {
      if (!glob.isEmpty() && FileSystems.getDefault().getPathMatcher("glob:" + glob).matches(Path.of(fileName))) settings.putAll(section);
    });
    List<Map.Entry<Integer, String>> alerts = new ArrayList<>();
    for (String style : settings.getOrDefault("BasedOnStyles", "").split("\\s*,\\s*")) {
      Path dir = styles.resolve(style);
      if (style.isEmpty() || style.equals("Vale") && !Files.isDirectory(dir)) continue; // Vale's built-in style has no rules here
      if (!Files.isDirectory(dir)) throw new IllegalArgumentException("style '" + style + "' does not exist on StylesPath");
      List<Path> files;
      try (var list = Files.list(dir)) { files = list.filter(f -> f.toString().endsWith(".yml")).sorted().toList(); }
      for (Path file : files) {
        String check = style + "." + file.getFileName().toString().replaceFirst("\\.yml$", "");
        String setting = settings.getOrDefault(check, "YES");
        if (setting.equals("NO")) continue;
        List<YamlBasedRule> rules;
        try (InputStream in = Files.newInputStream(file)) {
          rules = new YamlRuleParser(file.toString(), null).parseRules(in, UTF_8, e -> { throw new IllegalArgumentException(e); });
        }
        for (YamlBasedRule rule : rules) {
          String severity = LEVELS.contains(setting) ? setting : rule.meta.level;
          if (LEVELS.indexOf(severity) < minLevel) continue;
          for (YamlBasedRule.RuleMatch m : rule.check(text)) {
            alerts.add(Map.entry(m.start(), alert(check, rule.meta, severity, m, text)));
          }
        }
      }
    }
    alerts.sort(Map.Entry.comparingByKey(Comparator.naturalOrder()));
    return alerts.isEmpty() ? "{}" : "{" + q(fileName) + ":[" + alerts.stream().map(Map.Entry::getValue).collect(Collectors.joining(",")) + "]}";
  }

  /** Line is 1-based; Span holds the 1-based first and last columns, both counted from the start of that line. */
  private static String alert(String check, YamlBasedRule.MetaData meta, String severity, YamlBasedRule.RuleMatch m, String text) {
    int lineStart = text.lastIndexOf('\n', m.start() - 1) + 1;
    long line = 1 + text.substring(0, m.start()).chars().filter(c -> c == '\n').count();
    List<String> a = meta.action;
    String action = a != null && !a.get(0).equals("replace") ? action(a.get(0), a.subList(1, a.size()))
                    : !m.suggestions().isEmpty() ? action("replace", m.suggestions()) : "{\"Name\":\"\",\"Params\":null}";
    return "{\"Action\":" + action + ",\"Check\":" + q(check) + ",\"Description\":" + q(meta.description) + ",\"Line\":" + line +
           ",\"Link\":" + q(meta.link) + ",\"Message\":" + q(m.message()) + ",\"Severity\":" + q(severity) +
           ",\"Span\":[" + (m.start() - lineStart + 1) + "," + (m.end() - lineStart) + "],\"Match\":" + q(text.substring(m.start(), m.end())) + "}";
  }

  private static String action(String name, List<String> params) {
    return "{\"Name\":" + q(name) + ",\"Params\":[" + params.stream().map(Vale::q).collect(Collectors.joining(",")) + "]}";
  }

  private static String json(Map<String, ?> map) {
    return map.entrySet().stream().map(e -> q(e.getKey()) + ":" + (e.getValue() instanceof Map<?, ?> m ? json((Map<String, ?>)m) : q((String)e.getValue())))
      .collect(Collectors.joining(",", "{", "}"));
  }

  /** A JSON string in ASCII, so the output reads the same in any charset. */
  private static String q(String s) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : (s == null ? "" : s).toCharArray()) {
      if (c == '"' || c == '\\') sb.append('\\').append(c);
      else if (c < 32 || c > 126) sb.append(String.format("\\u%04x", (int)c));
      else sb.append(c);
    }
    return sb.append('"').toString();
  }
}
