package ai.grazie.rules;

import ai.grazie.rules.tree.Parameter;
import ai.grazie.rules.tree.TextRange;
import ai.grazie.rules.tree.Tree;

import org.jspecify.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sentence on which its rule reports the {@code <b>}-marked range with these messages and corrections (whole sentences;
 * {@code <b>} there marks the new text, {@code <i>} a related word, both informative), with these parameter values.
 */
public class Example {
  public final String text;
  public final List<String> messages;
  public final List<String> corrections;
  public final Map<Parameter, String> settings;

  public Example(String text, String message, String... corrections) {
    this(text, List.of(message), List.of(corrections), Map.of());
  }

  public Example(String text, List<String> messages, List<String> corrections, Map<Parameter, String> settings) {
    this.text = text;
    this.messages = messages;
    this.corrections = corrections;
    this.settings = settings;
  }

  /** The sentence without markup: what is parsed and checked. */
  public String plainText() {
    return plain(text);
  }

  /** Null when the rule, run on the parse of {@link #plainText()} with the Example's settings, reports as stated; else what it reported. */
  public @Nullable String check(Rule rule, Tree tree) {
    Map<String, String> parameters = new HashMap<>();
    settings.forEach((parameter, value) -> parameters.put(parameter.id(), value));
    List<Rule.Match> all = rule.check(tree.withParameters(parameters));
    TextRange expected = new TextRange(plain(text.substring(0, text.indexOf("<b>"))).length(), plain(text.substring(0, text.indexOf("</b>"))).length());
    List<Rule.Match> at = all.stream().filter(m -> m.range().equals(expected)).toList();
    List<String> gotMessages = at.stream().map(Rule.Match::message).distinct().toList();
    List<String> gotCorrections = at.stream().flatMap(m -> m.corrections().stream()).distinct().toList();
    if (gotMessages.equals(messages) && gotCorrections.equals(corrections.stream().map(Example::plain).toList())) return null;
    return rule.id + " on '" + text + "': expected " + messages + " " + corrections + ", got " + all;
  }

  private static String plain(String marked) {
    return marked.replaceAll("</?[bi]>", "");
  }
}
