/*
 * Drives YamlRuleParser over inline YAML: parse encodes the text as UTF-8 under the path
 * /p/.grazie.yaml and, unless given a consumer, fails on any reported error. found renders each
 * match as matched text, message and suggestions. The tests cover the existence, substitution and
 * consistency kinds, metadata, rule positions, bad entries reported rather than thrown, malformed
 * YAML that throws, and the bundled rule files.
 */
package ai.grazie.rules.vale;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.error.MarkedYAMLException;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class YamlRuleParserTest {
  private static List<YamlBasedRule> parse(String yaml, Consumer<String> errors) {
    return new YamlRuleParser("/p/.grazie.yaml", null).parseRules(new ByteArrayInputStream(yaml.getBytes(UTF_8)), UTF_8, errors);
  }

  private static List<YamlBasedRule> parse(String yaml) {
    return parse(yaml, e -> fail(e));
  }

  private static List<String> found(YamlBasedRule rule, String text) {
    return rule.check(text).stream().map(m -> text.substring(m.start(), m.end()) + " -> " + m.message() + " " + m.suggestions()).toList();
  }

  @Test
  void existence() {
    YamlBasedRule rule = parse("""
      extends: existence
      message: "Remove '%s'."
      action: {name: remove}
      tokens: [very, Mrs\\.]
      """).get(0);
    // Tokens are regular expressions matched as whole words, and case-sensitively when ignorecase
    // is not set, so Very and Mrsa are skipped; %s takes the matched text.
    assertEquals(List.of("very -> Remove 'very'. []", "Mrs. -> Remove 'Mrs.'. []"), found(rule, "A very Very everyday Mrs. Mrsa"));
    // The remove action gives one suggestion, the empty string, which found prints as [].
    assertEquals(List.of(""), rule.check("very").get(0).suggestions());
  }

  @Test
  void substitution() {
    YamlBasedRule rule = parse("""
      extends: substitution
      message: Use '%s' instead of '%s'.
      ignorecase: true
      swap:
        (any) and (all): any|all
        utili[sz]e: use
        use: use
      """).get(0);
    // A | in a replacement splits it into several suggestions, each capitalized like the match and
    // joined with "or" in the first %s. A word swapped for itself, like use, is not reported.
    assertEquals(List.of("Any and all -> Use 'Any' or 'All' instead of 'Any and all'. [Any, All]",
                         "utilize -> Use 'use' instead of 'utilize'. [use]"),
                 found(rule, "Any and all who utilize it use it."));
    // With no level given, the level is suggestion.
    assertEquals("suggestion", rule.meta.level);
  }

  @Test
  void metadataAndScopes() {
    List<YamlBasedRule> rules = parse("""
      - {extends: existence, message: m, tokens: [a], scope: raw, level: error}
      - extends: existence
        message: m
        tokens: [a]
        description: About a
        link: https://example.com/a
        scope: [comment.block, heading]
      - {extends: existence, message: m, tokens: [a]}
      """);
    // A single scope becomes a one-element array, a list keeps its order, and no scope gives an
    // empty array.
    assertArrayEquals(new String[]{"raw"}, rules.get(0).meta.ruleScopes);
    assertEquals("error", rules.get(0).meta.level);
    assertArrayEquals(new String[]{"comment.block", "heading"}, rules.get(1).meta.ruleScopes);
    assertEquals("About a", rules.get(1).meta.description);
    assertEquals("https://example.com/a", rules.get(1).meta.link);
    assertEquals("/p/.grazie.yaml", rules.get(1).meta.filePath);
    assertEquals(0, rules.get(2).meta.ruleScopes.length);
    assertNull(rules.get(2).meta.description);
  }

  @Test
  void severalRulesWithPositionsAndBadOnesReported() {
    List<String> errors = new ArrayList<>();
    List<YamlBasedRule> rules = parse("""
      # rules
      - {extends: existence, message: m, tokens: [a]}
      - {extends: nonsense, message: m}
      -   extends: existence
          message: m
          tokens: ['(']
      - [{extends: existence, message: m, tokens: [a]}, 2]
      - extends: substitution
        message: m
        swap: {b: c}
      """, errors::add);
    // Rule positions count from zero, so the brace on the second line gives 1:2 and the
    // substitution entry on the eighth line gives 7:2. The unknown kind, the invalid regex "(" and
    // the nested list are the three errors, and the error message counts its line from one.
    assertEquals(List.of("1:2", "7:2"), rules.stream().map(r -> r.line + ":" + r.column).toList());
    assertEquals(3, errors.size(), errors.toString());
    assertTrue(errors.get(0).startsWith("/p/.grazie.yaml:3:2: unsupported rule kind 'nonsense'"), errors.get(0));
  }

  @Test
  void brokenYamlThrows() {
    // Syntax errors throw rather than reach the error consumer.
    assertThrows(MarkedYAMLException.class, () -> parse("extends: existence\ntokens: [a\n"));
    assertThrows(MarkedYAMLException.class, () -> parse("extends: existence\n  message: : x\n"));
  }

  @Test
  void consistencyAcrossTexts() {
    var rule = (YamlBasedRule.WholeFileRule)parse("""
      extends: consistency
      message: "'%s' here, '%s' before"
      either: {adviser: advisor}
      """).get(0);
    Map<String, List<YamlBasedRule.RuleMatch>> result = rule.checkFile(List.of("An advisor.", "No one.", "The adviser and the advisor."));
    // Only a text using a variant other than the first one seen is reported. advisor comes first,
    // so adviser at offset 4 of the third text matches; the first %s is the new form and the
    // second is the earlier one.
    assertEquals(Set.of("The adviser and the advisor."), result.keySet());
    assertEquals("'adviser' here, 'advisor' before", result.get("The adviser and the advisor.").get(0).message());
    assertEquals(4, result.get("The adviser and the advisor.").get(0).start());
    assertEquals(List.of(), rule.check("An advisor only."));
  }

  @Test
  void bundledRuleFilesParse() throws Exception {
    Path root = Path.of(getClass().getClassLoader().getResource("yamlRules").toURI());
    List<Path> files;
    try (var walk = Files.walk(root)) { files = walk.filter(Files::isRegularFile).toList(); }
    // The fixed count fails the test whenever a rule file is added or removed.
    assertEquals(33, files.size());
    for (Path file : files) {
      try (InputStream in = Files.newInputStream(file)) {
        assertFalse(new YamlRuleParser(file.toString(), null).parseRules(in, UTF_8, e -> fail(e)).isEmpty(), file.toString());
      }
    }
    try (InputStream in = Files.newInputStream(root.resolve("Legal/Generic/couplets.yaml"))) {
      YamlBasedRule couplets = new YamlRuleParser("couplets", null).parseRules(in, UTF_8, e -> fail(e)).get(0);
      assertEquals(List.of("null and void"), couplets.check("It is null and void.").stream().map(m -> "It is null and void.".substring(m.start(), m.end())).toList());
    }
  }
}
