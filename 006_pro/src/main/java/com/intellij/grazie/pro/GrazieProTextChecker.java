/*
 * Feeds each text the host checks through two paths. The first path takes the cached parsed
 * sentences, applies the user's parameters for the sentence's language to each tree, and runs that
 * language's rule-set rules. Each match becomes a TreeProblem whose ranges are moved from sentence
 * offsets to text offsets. The second path runs YAML rules on the whole text, chosen by the
 * detected language. Every rule object is wrapped once in a TreeRule and cached, so getRules and
 * check hand the host the same object, and one enablement test applies to both paths.
 */
package com.intellij.grazie.pro;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.toolkit.LanguageToolkit;
import ai.grazie.rules.tree.Tree;

import com.intellij.grazie.GrazieConfig;
import com.intellij.grazie.detection.LangDetector;
import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.pro.yaml.BundledYamlChecker;
import com.intellij.grazie.pro.yaml.RuleFileChecker;
import com.intellij.grazie.pro.yaml.YamlRuleWrapper;
import com.intellij.grazie.text.Rule;
import com.intellij.grazie.text.TextChecker;
import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextProblem;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.ContainerUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs the rule sets on each sentence of a checked text, and the enabled YAML rules: bundled, the nearest rule file's, raw-scope. */
public class GrazieProTextChecker extends TextChecker {
  /**
   * Static and concurrent, so the cache is shared by all checker instances and threads.
   * computeIfAbsent keeps a single TreeRule for each library rule.
   */
  private static final Map<ai.grazie.rules.Rule, TreeRule> ideRules = new ConcurrentHashMap<>();

  @Override
  public Collection<? extends Rule> getRules(Locale locale) {
    // Matches the locale's language code against each Language's ISO code; a locale with no match
    // has no rules.
    Language language = ContainerUtil.find(List.of(Language.values()), l -> l.getIso().equals(locale.getLanguage()));
    return language == null ? List.of() : ContainerUtil.map(LanguageToolkit.forLanguage(language).getRules(), r -> ideRule(language, r));
  }

  @Override
  public Collection<? extends TextProblem> check(TextContent text) {
    List<TextProblem> result = new ArrayList<>();
    for (ParsedSentence sentence : ParsedSentence.getSentences(text)) {
      Language language = sentence.tree.treeSupport().getGrazieLanguage();
      // Languages the user has set no parameters for get an empty map, so the tree keeps its
      // defaults.
      Tree tree = sentence.tree.withParameters(GrazieProConfig.get().getParameters().getOrDefault(language, Map.of()));
      for (ai.grazie.rules.Rule rule : LanguageToolkit.forLanguage(language).getRules()) {
        TreeRule ideRule = ideRule(language, rule);
        if (isEnabled(ideRule)) {
          for (ai.grazie.rules.Rule.Match match : rule.check(tree)) result.add(new TreeProblem(ideRule, text, sentence.textStartOffset, tree.text(), match));
        }
      }
    }
    // The YAML rules use the language detected for the whole text, not for each sentence. The
    // bundled rules exist only for English, while rule-file rules run for any detected language.
    Lang lang = LangDetector.INSTANCE.getLang(text.toString());
    if (lang != null && lang.getIso().equals("en")) {
      result.addAll(YamlRuleWrapper.checkRules(text, lang, ContainerUtil.filter(BundledYamlChecker.enRules(), GrazieProTextChecker::isEnabled), false));
    }
    if (lang != null) result.addAll(RuleFileChecker.check(text, lang));
    // Raw-scope rules see the whole file once: with its first checked text.
    if (HighlightingUtil.getCheckedFileTexts(text.getContainingFile().getViewProvider()).iterator().next() == text) {
      result.addAll(RuleFileChecker.checkRawScopeRules(text.getContainingFile()));
    }
    // The final filter also drops problems from the rule-file and raw-scope rules whose rules are
    // disabled, not just those from the rule sets.
    return ContainerUtil.filter(result, p -> isEnabled(p.getRule()));
  }

  /** As the base checker's settings say: the user's choice, else the rule's default. */
  private static boolean isEnabled(Rule rule) {
    GrazieConfig.State config = GrazieConfig.Companion.get();
    // A user's disable always wins. If a rule is off by default, the user must enable it. If it is
    // on by default, the user only needs not to have disabled it.
    return !config.getUserDisabledRules().contains(rule.getGlobalId()) && (rule.isEnabledByDefault() || config.getUserEnabledRules().contains(rule.getGlobalId()));
  }

  private static TreeRule ideRule(Language language, ai.grazie.rules.Rule rule) {
    return ideRules.computeIfAbsent(rule, r -> new TreeRule(language, r));
  }

  private static class TreeRule extends Rule {
    private final ai.grazie.rules.Rule rule;

    TreeRule(Language language, ai.grazie.rules.Rule rule) {
      // The global id takes the form "Grazie.RuleEngine.<iso>.<rule id>". The category is the part
      // of the rule id before its first dot, so "Grammar.X" gives "Grammar". An id without a dot
      // gives a zero-length category, because Math.max turns indexOf's -1 into 0.
      super("Grazie.RuleEngine." + language.getIso() + "." + rule.id, rule.displayName, rule.id.substring(0, Math.max(0, rule.id.indexOf('.'))));
      this.rule = rule;
    }

    @Override
    public String getDescription() { return rule.description; }

    @Override
    public URL getUrl() {
      try {
        // A null URL means the rule has no link. A URL that cannot be parsed is rethrown as an
        // unchecked exception.
        return rule.url == null ? null : new URL(rule.url);
      }
      catch (MalformedURLException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public boolean isEnabledByDefault() { return rule.isEnabledByDefault(RuleIdeClient.INSTANCE); }
  }

  /** A rule-set match: its sentence range moved into the text; each corrected sentence becomes the replacement of what it changes. */
  private static class TreeProblem extends TextProblem {
    private final String message;
    private final List<Suggestion> suggestions = new ArrayList<>();

    TreeProblem(TreeRule rule, TextContent text, int sentenceStart, String sentence, ai.grazie.rules.Rule.Match match) {
      // The match range is relative to the sentence, so adding sentenceStart puts it in text
      // offsets.
      super(rule, text, new TextRange(sentenceStart + match.range().start(), sentenceStart + match.range().end()));
      message = match.message();
      for (String correction : match.corrections()) {
        // the part the correction changes, widened to the reported range
        int start = 0, end = sentence.length(), shift = correction.length() - sentence.length();
        while (start < Math.min(end, end + shift) && sentence.charAt(start) == correction.charAt(start)) start++;
        while (end > start && end + shift > start && sentence.charAt(end - 1) == correction.charAt(end + shift - 1)) end--;
        // Worked example. Take the sentence "He go home." with the correction "He goes home.", so
        // shift = 2. The forward scan stops at start = 5 and the backward scan stops at end = 5.
        // If the match covers "go" (3..5), widening gives 3..5, and the substring of the
        // correction is (3, 7), which is "goes".
        start = Math.min(start, match.range().start());
        end = Math.max(end, match.range().end());
        suggestions.add(Suggestion.replace(new TextRange(sentenceStart + start, sentenceStart + end), correction.substring(start, end + shift)));
      }
    }

    @Override
    public String getShortMessage() { return message; }

    @Override
    public String getDescriptionTemplate(boolean isOnTheFly) { return message; }

    @Override
    public List<Suggestion> getSuggestions() { return suggestions; }
  }
}
