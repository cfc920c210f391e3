/*
 * Finds the nearest ad-hoc YAML rule file for a checked file and runs its rules on extracted text
 * or on the whole file. The search starts in the file's own directory and goes up through its
 * ancestors while they stay in project content. Rule files are named .grazie.yaml or .grazie.yml,
 * or .grazie.<code>.yaml or .grazie.<code>.yml for a single language. The parsed rules are cached
 * on the rule file's PSI. Each rule is then filtered by scope before YamlRuleWrapper.checkRules
 * reports its matches.
 */
package com.intellij.grazie.pro.yaml;

import ai.grazie.rules.vale.YamlBasedRule;
import ai.grazie.rules.vale.YamlRuleParser;

import com.intellij.grazie.GrazieConfig;
import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.text.TextContent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.languagetool.JLanguageTool;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.scanner.ScannerException;

public class RuleFileChecker {
  private static final Logger LOG = Logger.getInstance(RuleFileChecker.class);
  /**
   * Every rule file name starts with this prefix; getRuleYamlLanguageCode strips it to find the
   * language code.
   */
  public static final String RULE_FILE_PREFIX = ".grazie.";
  static final List<String> COMMON_RULE_FILE_NAMES = List.of(RULE_FILE_PREFIX + "yaml", RULE_FILE_PREFIX + "yml");
  static final String[] RULE_FILE_SUFFIXES = {".yaml", ".yml"};

  public static @NotNull Collection<? extends YamlRuleWrapper.YamlProblem> check(@NotNull TextContent extracted, @NotNull Lang lang) {
    PsiFile textFile = extracted.getContainingFile();
    // Literal text inside a rule file would otherwise be checked against the rules defined in that
    // same file.
    if (extracted.getDomain() == TextContent.TextDomain.LITERALS && isGrazieRuleYaml(textFile.getName())) {
      // don't highlight the contents of YAML rule files
      return Collections.emptyList();
    }

    // Passing the language adds the language-specific file names to the search.
    List<YamlRuleWrapper> rules = findClosestRuleFileDefinitions(lang, textFile);
    // This is a coarse scope filter on the whole fragment; checkRules checks scope again for each
    // match.
    rules = ContainerUtil.filter(rules, r -> r.matchesScope(extracted));
    return rules.isEmpty() ? List.of() : YamlRuleWrapper.checkRules(extracted, lang, rules, false);
  }

  private static @NotNull List<YamlRuleWrapper> findClosestRuleFileDefinitions(@Nullable Lang lang, @NotNull PsiFile textFile) {
    // Common names go first, so findFirst prefers them within one directory. For iso "en" the
    // order is .grazie.yaml, .grazie.yml, .grazie.en.yaml, .grazie.en.yml.
    List<String> ruleFileNames = new ArrayList<>(COMMON_RULE_FILE_NAMES);
    if (lang != null) {
      for (String suffix : RULE_FILE_SUFFIXES) {
        ruleFileNames.add(RULE_FILE_PREFIX + lang.getIso() + suffix);
      }
    }

    // Only the closest directory holding a rule file is used; rule files in farther ancestors are
    // not merged. The walk stops at the first location outside project content or at the root.
    for (VirtualFile file = textFile.getOriginalFile().getViewProvider().getVirtualFile();
         file != null && ProjectFileIndex.getInstance(textFile.getProject()).isInContent(file);
         file = file.getParent()) {
      VirtualFile ruleFile = StreamEx.of(ruleFileNames).map(file::findChild).findFirst(Objects::nonNull).orElse(null);
      if (ruleFile != null) {
        PsiFile rulePsiFile = textFile.getManager().findFile(ruleFile);
        if (rulePsiFile != null) {
          // The parsed list is cached on the rule file's PSI with that PSI as the dependency, so
          // editing the rule file triggers a reparse.
          return CachedValuesManager.getCachedValue(rulePsiFile, () -> {
            return CachedValueProvider.Result.create(parseRules(rulePsiFile), rulePsiFile);
          });
        }
      }
    }
    return Collections.emptyList();
  }

  private static List<YamlRuleWrapper> parseRules(PsiFile rulePsiFile) {
    String fileName = rulePsiFile.getName();
    // A code such as "en" from .grazie.en.yaml selects a LanguageTool instance for the parser.
    // Common file names yield null and parse without one.
    String code = getRuleYamlLanguageCode(fileName);
    Lang lang = code == null ? null : ContainerUtil.find(GrazieConfig.Companion.get().getAvailableLanguages(), l -> l.getIso().toString().equals(code));
    // The view provider contents are read, so unsaved edits in the rule file take effect.
    String fileText = rulePsiFile.getViewProvider().getContents().toString();
    try {
      JLanguageTool tool = lang == null ? null : BundledYamlChecker.getToolCancelable(lang);
      // The text is re-encoded as UTF-8 to match the charset passed to the parser. Parser warnings
      // go to the info log.
      return ContainerUtil.map(new YamlRuleParser(rulePsiFile.getViewProvider().getVirtualFile().getPath(), tool).parseRules(
          new ByteArrayInputStream(fileText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8, LOG::info), rule -> toIdeaRule(rule));
    } catch (ParserException | ScannerException e) {
      LOG.info(e);
      return Collections.emptyList();
    }
  }

  static boolean isGrazieRuleYaml(CharSequence fileName) {
    return COMMON_RULE_FILE_NAMES.stream().anyMatch(s -> StringUtil.equals(fileName, s)) || getRuleYamlLanguageCode(fileName) != null;
  }

  /**
   * Returns the part between the prefix and the last dot. For example, ".grazie.en.yaml" gives
   * "en" and ".grazie.de.ch.yml" gives "de.ch", while ".grazie.yaml" leaves an empty candidate and
   * returns null.
   */
  public static @Nullable String getRuleYamlLanguageCode(CharSequence fileName) {
    if (StringUtil.startsWith(fileName, RULE_FILE_PREFIX) && Arrays.stream(RULE_FILE_SUFFIXES).anyMatch(s -> StringUtil.endsWith(fileName, s))) {
      String candidate = StringUtil.getPackageName(fileName.toString().substring(RULE_FILE_PREFIX.length()));
      return candidate.isEmpty() ? null : candidate;
    }
    return null;
  }

  private static YamlRuleWrapper toIdeaRule(YamlBasedRule yamlRule) {
    String fileLine = yamlRule.meta.filePath + ":" + (yamlRule.line + 1);
    String globalId = "Grazie.Adhoc." + fileLine + ":" + yamlRule.column;
    return new YamlRuleWrapper(globalId, fileLine, "Ad-hoc", List.of(yamlRule), "") {
      @Override
      public boolean isBundled() {
        return false;
      }

      @Override
      public @NotNull String getDescription() {
        return fileLine;
      }
    };
  }

  /**
   * Runs the rules scoped "raw" over the whole file text instead of over extracted fragments.
   */
  public static List<YamlRuleWrapper.YamlProblem> checkRawScopeRules(PsiFile psi) {
    List<YamlRuleWrapper> rawScopeRules = CachedValuesManager.getProjectPsiDependentCache(psi, f -> {
      // With a null language only .grazie.yaml and .grazie.yml are searched, so language-specific
      // files contribute no raw rules.
      List<YamlRuleWrapper> rules = findClosestRuleFileDefinitions(null, psi);
      return ContainerUtil.filter(rules, r -> r.matchesRawScope(psi));
    });
    if (rawScopeRules.isEmpty()) {
      return List.of();
    }

    // The entire file range is wrapped as plain text, and raw is true, so only rules that declare
    // "raw" can match.
    TextContent content = TextContent.psiFragment(TextContent.TextDomain.PLAIN_TEXT, psi, psi.getTextRange());
    return YamlRuleWrapper.checkRules(content, null, rawScopeRules, true);
  }
}
