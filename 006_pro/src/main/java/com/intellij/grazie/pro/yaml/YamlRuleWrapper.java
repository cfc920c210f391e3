/*
 * Adapts YAML-based rules to Grazie's Rule type, decides by scope where they apply, and turns
 * their matches into TextProblem instances. checkRules runs each wrapped rule on a fragment and
 * maps each match to the smallest PSI element covering it. It keeps a match only if the rule's
 * scopes appear among that element's scopes or the fragment's. Scopes come from YamlScopeProvider
 * extensions, the file extension, and a fallback category of code, markup or text. Whole-file
 * rules run once per file and language, and their results are cached on the view provider.
 */
package com.intellij.grazie.pro.yaml;

import ai.grazie.rules.vale.YamlBasedRule;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.grazie.detection.LangDetector;
import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.pro.HighlightingUtil;
import com.intellij.grazie.text.Rule;
import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextProblem;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ConcurrentFactoryMap;
import com.intellij.util.containers.ContainerUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

@VisibleForTesting
public abstract class YamlRuleWrapper extends Rule {
  /**
   * A fragment may contain these scopes without its common parent having them, so the
   * fragment-level filter assumes they are present. The real per-match check in checkRules then
   * decides.
   */
  private static final Set<String> POSSIBLY_NESTED_SCOPES = Set.of("emphasis", "strong", "link");
  /**
   * Only the first rule's metadata supplies the scopes and the link for the whole wrapper.
   */
  final List<YamlBasedRule> rules;
  /**
   * Appended to the escaped match message in the problem description.
   */
  final String messageSuffix;

  protected YamlRuleWrapper(String globalId, String presentableName, String category, List<YamlBasedRule> rules, String messageSuffix) {
    super(globalId, presentableName, category);
    this.rules = rules;
    this.messageSuffix = messageSuffix;
  }

  abstract public boolean isBundled();

  public @Nullable URL getUrl() {
    try {
      YamlBasedRule.MetaData meta = rules.isEmpty() ? null : rules.get(0).meta;
      // A malformed link is rethrown as an unchecked exception rather than returning null.
      return meta != null && meta.link != null ? new URL(meta.link) : null;
    }
    catch (MalformedURLException e) {
      throw new RuntimeException(e);
    } 
  }

  public static String BUNDLED_YAML_PREFIX = "Bundled.Yaml";

  @VisibleForTesting
  public static String toGlobalId(String fileName) {
    return BUNDLED_YAML_PREFIX + ".En." + StringUtil.getPackageName(fileName).replaceAll(" ", "_").replaceAll("/", ".");
  }

  public static List<YamlProblem> checkRules(TextContent content, @Nullable Lang lang, List<YamlRuleWrapper> rules, boolean raw) {
    List<YamlProblem> result = new ArrayList<>();
    String text = content.toString();
    for (YamlRuleWrapper wrapper : rules) {
      for (YamlBasedRule rule : wrapper.rules) {
        // Checking for cancellation before each rule lets a long rule list be interrupted.
        ProgressManager.checkCanceled();
        PsiFile file = content.getContainingFile();
        // With a known language, whole-file rules use the cached results for all same-language
        // texts of the file, looked up by this fragment's string. Without a language they run on
        // the fragment alone.
        List<YamlBasedRule.RuleMatch> matches = rule instanceof YamlBasedRule.WholeFileRule && lang != null
                                                ? checkFile(file, lang, (YamlBasedRule.WholeFileRule)rule).getOrDefault(text, List.of())
                                                : rule.check(text);

        for (YamlBasedRule.RuleMatch match : matches) {
          // Match offsets are relative to the fragment text; findMinCoveringPsi maps them to file
          // offsets.
          TextRange textRange = new TextRange(match.start(),  match.end());
          PsiElement minCovering = findMinCoveringPsi(content, file, textRange);
          if (minCovering == null) {
            // skip matches not covered by any PSI element
            continue;
          }

          // Scopes of the covering element stand for what lies under the match, so emphasis,
          // strong or link are required to really surround it.
          if (wrapper.matchesScope(psiScopes(minCovering), contentScopes(content), raw)) {
            result.add(new YamlProblem(wrapper, rule, content, match, textRange));
          }
        }
      }
    }
    return result;
  }

  private static @Nullable PsiElement findMinCoveringPsi(TextContent content, PsiFile file, TextRange textRange) {
    TextRange fileRange = content.textRangeToFile(textRange);
    PsiElement leaf = file.findElementAt(fileRange.getStartOffset());
    // Walks up from the leaf at the match start to the first element whose end reaches the match
    // end. A missing leaf or no such ancestor yields null.
    return SyntaxTraverser.psiApi().parents(leaf).find(e -> e.getTextRange().getEndOffset() >= fileRange.getEndOffset());
  }

  private static Map<String, List<YamlBasedRule.RuleMatch>> checkFile(PsiFile file, Lang lang, YamlBasedRule.WholeFileRule rule) {
    FileViewProvider vp = file.getViewProvider();
    // The cache lives on the view provider and depends on its first PSI file, so any edit
    // recomputes all whole-file results.
    Map<Pair<YamlBasedRule.WholeFileRule, Lang>, Map<String, List<YamlBasedRule.RuleMatch>>> map = CachedValuesManager.getManager(vp.getManager().getProject())
      .getCachedValue(vp, () -> {
      // Results are computed lazily for each (rule, language) key. Each computation gathers every
      // checked text in the provider whose detected language equals the key's, then runs the rule
      // over them together.
      Map<Pair<YamlBasedRule.WholeFileRule, Lang>, Map<String, List<YamlBasedRule.RuleMatch>>> rule2Problems = ConcurrentFactoryMap.createMap(key -> {
        List<String> texts = HighlightingUtil.getCheckedFileTexts(vp).stream().map(TextContent::toString)
          .filter(t -> LangDetector.INSTANCE.getLang(t) == key.second)
          .toList();
        return key.first.checkFile(texts);
      });
      return CachedValueProvider.Result.create(rule2Problems, vp.getAllFiles().get(0));
    });
    // The returned map goes from fragment text to its matches, so fragments with identical text
    // share matches.
    return map.get(Pair.create(rule, lang));
  }

  public boolean matchesRawScope(PsiElement psi) {
    return !rules.isEmpty() && matchesScope(POSSIBLY_NESTED_SCOPES, psiScopes(psi), true);
  }

  public boolean matchesScope(TextContent content) {
    return !rules.isEmpty() && matchesScope(POSSIBLY_NESTED_SCOPES, contentScopes(content), false);
  }

  /**
   * A rule runs in raw mode only if its scopes contain "raw", and in normal mode only if they do
   * not. An empty scope list therefore matches only non-raw checks. Otherwise every scope part
   * must be present, so "comment.block" needs both "comment" and "block".
   */
  private boolean matchesScope(Set<String> scopesUnderContent, Set<String> contentScopes, boolean raw) {
    List<String> ruleScopes = ruleScopes();
    if (ruleScopes.contains("raw") != raw) return false;
    if (ruleScopes.isEmpty()) return true;

    return ruleScopes.stream().allMatch(s -> s.equals("raw") || scopesUnderContent.contains(s) || contentScopes.contains(s));
  }

  private List<String> ruleScopes() {
    // Every scope entry is split on dots and all parts are flattened into one list.
    return StreamEx.of(rules.get(0).meta.ruleScopes).flatArray(s -> s.split("\\.")).toList();
  }

  private static Set<String> contentScopes(TextContent content) {
    //noinspection unchecked
    return CachedValuesManager.getManager(content.getContainingFile().getProject()).getCachedValue(content, () -> {
      PsiElement e = content.getCommonParent();
      PsiFile file = content.getContainingFile();
      
      Set<String> result = new HashSet<>(psiScopes(e));
      // When no provider assigned a category, one is derived. Non-plain-text domains become
      // "code", plain text in adoc, rst or xml files becomes "markup", and everything else, such
      // as a .md file, becomes "text".
      if (!result.contains("code") && !result.contains("text") && !result.contains("markup")) {
        String extension = getFileExtension(file);
        if (content.getDomain() != TextContent.TextDomain.PLAIN_TEXT) {
          result.add("code");
        } else if (extension != null && extension.matches("adoc|rst|xml")) {
          result.add("markup");
        } else {
          result.add("text");
        }
      }
      return new CachedValueProvider.Result<>(result, file);
    });
  }

  private static Set<String> psiScopes(PsiElement e) {
    return CachedValuesManager.getProjectPsiDependentCache(e, __ -> {
      Set<String> result = new HashSet<>();
      Language language = e.getLanguage();
      // allForLanguageOrAny includes both the providers for this language and those registered for
      // any language.
      for (YamlScopeProvider provider : SCOPE_EP.allForLanguageOrAny(language)) {
        result.addAll(provider.getApplicableScopes(e));
      }
      PsiElement parent = e.getParent();
      if (parent == null) {
        return result;
      }

      Language parentLang = parent.getLanguage();
      // Under a different-language parent, such as injected text, that parent language's providers
      // are also asked about this element.
      if (parentLang != language) {
        for (YamlScopeProvider provider : SCOPE_EP.allForLanguageOrAny(parentLang)) {
          result.addAll(provider.getApplicableScopes(e));
        }
      }
      // The file extension itself is a scope, so a rule scoped "md" applies only in .md files.
      ContainerUtil.addIfNotNull(result, getFileExtension(e.getContainingFile()));
      result.add("sentence");
      result.add("paragraph");
      return result;
    });
  }

  private static @Nullable String getFileExtension(@Nullable PsiFile file) {
    return file == null ? null : file.getViewProvider().getVirtualFile().getExtension();
  }

  public static class YamlProblem extends TextProblem {
    public final YamlBasedRule rule;
    private final YamlBasedRule.RuleMatch match;
    private final TextRange range;

    public YamlProblem(YamlRuleWrapper wrapper, YamlBasedRule rule, TextContent text, YamlBasedRule.RuleMatch match, TextRange range) {
      super(wrapper, text, range);
      this.rule = rule;
      this.match = match;
      this.range = range;
    }

    @Override
    public @Nullable TextRange getPatternRange() {
      return range;
    }

    @Override
    public @NotNull String getShortMessage() {
      return match.message();
    }

    @Override
    public @NotNull @InspectionMessage String getDescriptionTemplate(boolean isOnTheFly) {
      // Angle brackets are escaped because the description is rendered as HTML, and the wrapper's
      // suffix is then appended.
      return match.message().replaceAll("<", "&lt;").replaceAll(">", "&gt;") + ((YamlRuleWrapper)getRule()).messageSuffix;
    }

    @Override
    public @NotNull List<Suggestion> getSuggestions() {
      // Each suggestion replaces the whole matched range.
      return ContainerUtil.map(match.suggestions(), suggestion -> Suggestion.replace(range, suggestion));
    }

    @Override
    public boolean shouldSuppressInCodeLikeFragments() {
      return false;
    }
  }

  /**
   * Supplies the YamlScopeProvider implementations that psiScopes queries by language.
   */
  private static final LanguageExtension<YamlScopeProvider> SCOPE_EP = new LanguageExtension<>("com.intellij.grazie.pro.yamlScopeProvider");
}
