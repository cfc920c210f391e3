/*
 * Builds the English style rules defined by YAML files bundled as resources under yamlRules, and
 * caches them; the checker reports no problems from text itself. enRules gets the dependency tree
 * support and the active English variant, then fetches a LanguageTool instance with cancellation
 * checks. It builds the legal rules and then the alex rules once for each support instance. Each
 * rule comes from the five-argument bundled method, which parses one resource and wraps it in an
 * anonymous YamlRuleWrapper. That wrapper fixes the categories, description, default enablement
 * and message suffix.
 */
package com.intellij.grazie.pro.yaml;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.tree.TreeSupport;
import ai.grazie.rules.vale.YamlBasedRule;
import ai.grazie.rules.vale.YamlRuleParser;

import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.jlanguage.LangTool;
import com.intellij.grazie.pro.DependencyParser;
import com.intellij.grazie.pro.HighlightingUtil;
import com.intellij.grazie.text.Rule;
import com.intellij.grazie.text.TextChecker;
import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextProblem;
import com.intellij.openapi.application.ex.ApplicationUtil;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.languagetool.JLanguageTool;

/**
 * Yaml rules from https://github.com/errata-ai/styles, bundled as resources
 * under the yamlRules directory.
 */
@SuppressWarnings("UnstableApiUsage")
public class BundledYamlChecker extends TextChecker {
  /**
   * Appended to the description of every legal rule through the two three-argument overloads.
   */
  private static final String GRAZIE_PRO_SUFFIX = "<br><br>Powered by Grazie Pro";
  /**
   * Base names of the alex resource files; each name becomes a ".yml" resource in the directory
   * named by ALEX_CATEGORY.
   */
  private static final String[] alexFileNames = {
    "Ablist", "Condescending", "Gendered", "LGBTQ", "Press", "ProfanityLikely", "ProfanityMaybe", "ProfanityUnlikely", "Race", "Suicide"
  };
  /**
   * Only these five of the ten alex files are enabled by default; the others are registered but
   * start disabled.
   */
  private static final Set<String> alexEnabled = Set.of("Ablist", "LGBTQ", "Press", "ProfanityLikely", "Suicide");
  /**
   * Used both as the resource directory and, through the path split in bundled, as the second
   * category after Style.
   */
  static final String ALEX_CATEGORY = "Insensitive Writing (alex)";

  /**
   * Keys are held weakly, so a list built for a support instance can be dropped once that instance
   * is no longer referenced; the concurrent map allows parallel callers.
   */
  private static final Map<TreeSupport, List<YamlRuleWrapper>> rules = ContainerUtil.createConcurrentWeakMap();

  /**
   * The list order is the order of rules in the enRules result; bundled and bundledDisabled differ
   * only in default enablement.
   */
  private static List<YamlRuleWrapper> legalRules(@NotNull JLanguageTool tool) {
    return List.of(
      bundledDisabled(tool, "Legal/Compliance/crimea.yaml", "Export-sensitive territory: Crimea"),
      bundledDisabled(tool, "Legal/Compliance/cuba.yaml", "Export-sensitive territory: Cuba"),
      bundledDisabled(tool, "Legal/Compliance/iran.yaml", "Export-sensitive territory: Iran"),
      bundledDisabled(tool, "Legal/Compliance/northKorea.yaml", "Export-sensitive territory: North Korea"),
      bundledDisabled(tool, "Legal/Compliance/syria.yaml", "Export-sensitive territory: Syria"),

      bundled(tool, "Legal/Contracts/accordAndSatisfaction.yaml", "Doublet: 'accord and satisfaction'"),
      bundled(tool, "Legal/Contracts/actionOrProceeding.yaml", "Couplet: 'action or proceeding'"),
      bundledDisabled(tool, "Legal/Contracts/actively.yaml", "Verbosity: 'actively'"),
      bundledDisabled(tool, "Legal/Contracts/actual.yaml", "Verbosity: 'actual'"),
      bundledDisabled(tool, "Legal/Contracts/actually.yaml", "Verbosity: 'actually', 'in fact', etc."),
      bundled(tool, "Legal/Contracts/affirmativeAction.yaml", "Verbosity: 'affirmative action'"),
      bundled(tool, "Legal/Contracts/affirmativeCovenants.yaml", "Term of art: 'affirmative covenants'"),
      bundledDisabled(tool, "Legal/Contracts/affirmatively.yaml", "Verbosity: 'affirmatively'"),
      bundled(tool, "Legal/Contracts/allonge.yaml", "Term of art: 'allonge'"),
      bundledDisabled(tool, "Legal/Contracts/also.yaml", "Verbosity: 'also'"),
      bundledDisabled(tool, "Legal/Contracts/applicable.yaml", "Legalese: 'applicable'"),
      bundled(tool, "Legal/Contracts/arbitratorInspection.yaml", "Inspection: number of arbitrators"),
      bundled(tool, "Legal/Contracts/negativeCovenants.yaml", "Term of art: 'negative covenants'"),
      bundled(tool, "Legal/Contracts/provided.yaml", "Proviso: 'provided that'"),

      bundledDisabled(tool, "Legal/Generic/amongstWhilst.yaml", "Archaic: 'amidst', 'amongst', 'whilst'"),
      bundledDisabled(tool, "Legal/Generic/contractions.yaml", "Contractions in legal prose"),
      bundled(tool, "Legal/Generic/couplets.yaml", "Avoid legal couplets"),
      bundledDisabled(tool, "Legal/Generic/plainLegalEnglish.yaml", "Standard legal English"));
  }

  private static List<YamlRuleWrapper> alexRules(@NotNull JLanguageTool tool) {
    return ContainerUtil.map(alexFileNames, file -> {
      var fullFileName = file + ".yml";
      var gitHubUrl = "https://github.com/errata-ai/alex/tree/master/alex/" + fullFileName;
      // Splits the camel-case file name into words, so "ProfanityLikely" becomes "Profanity
      // Likely".
      var presentableName = String.join(" ", NameUtil.splitNameIntoWords(file));
      var description = "This is a rule from Insensitive Writing (alex) implementation" +
                        " (<a href=\"" + gitHubUrl + "\">" + fullFileName + "</a>)" +
                        "<br><br>Powered by vale (<a href=\"https://github.com/errata-ai/styles/blob/master/LICENSE\">MIT LICENSE</a>)";
      // For "Ablist" the resource path is "Insensitive Writing (alex)/Ablist.yml", so the
      // categories become Style and Insensitive Writing (alex); the last argument is appended to
      // each problem message.
      return bundled(tool, ALEX_CATEGORY + "/" + fullFileName, presentableName, alexEnabled.contains(file), description, " (by 'alex' style guide)");
    });
  }

  public static List<YamlRuleWrapper> enRules() {
    var support = DependencyParser.obtainSupport(Language.ENGLISH);
    var enVariant = HighlightingUtil.activeEnglish();
    // Nothing is cached on this path, so a later call can still build the rules once support and a
    // variant exist.
    if (support == null || enVariant == null) return List.of();

    // The tool is fetched before the cache lookup, so it is fetched even when the rules are
    // already cached.
    var tool = getToolCancelable(enVariant);
    return rules.computeIfAbsent(support, __ -> StreamEx.of(legalRules(tool)).append(alexRules(tool)).toList());
  }

  @Override
  public @NotNull Collection<? extends Rule> getRules(@NotNull Locale locale) {
    // Only the language code is compared, so any country variant of English gets the same rules.
    if (locale.getLanguage().equals("en")) {
      return enRules();
    }
    return Collections.emptyList();
  }

  @Override
  public @NotNull Collection<? extends TextProblem> check(@NotNull TextContent content) {
    // This checker only supplies rule definitions and never reports a problem from the content.
    return Collections.emptyList();
  }

  private static YamlRuleWrapper bundled(@NotNull JLanguageTool tool, String fileName, String presentableName) {
    return bundled(tool, fileName, presentableName, true, GRAZIE_PRO_SUFFIX, "");
  }

  private static YamlRuleWrapper bundledDisabled(@NotNull JLanguageTool tool, String fileName, String presentableName) {
    return bundled(tool, fileName, presentableName, false, GRAZIE_PRO_SUFFIX, "");
  }

  private static YamlRuleWrapper bundled(@NotNull JLanguageTool tool,
                                         String fileName, String presentableName,
                                         boolean enabledByDefault, String descriptionSuffix, String messageSuffix) {
    // The path is resolved from the class loader root, and try-with-resources closes the stream
    // whether parsing succeeds or not.
    try (InputStream stream = YamlRuleWrapper.class.getClassLoader().getResourceAsStream("yamlRules/" + fileName)) {
      // A missing resource fails at once with the file name as the message, and the error callback
      // turns any parse error into a RuntimeException.
      var yamlRules = new YamlRuleParser(fileName, tool).parseRules(
        Objects.requireNonNull(stream, fileName), StandardCharsets.UTF_8, e -> { throw new RuntimeException(e); });

      // Keeps the directory part of the path, for example "Legal/Contracts/allonge.yaml" gives
      // "Legal/Contracts".
      String dir = StringUtil.getPackageName(fileName, '/');
      // The description comes from the first parsed rule's metadata; an empty file leaves it null,
      // and the description is then just the suffix.
      var meta = yamlRules.isEmpty() ? null : yamlRules.get(0).meta;
      // For "Legal/Contracts" this yields Style, Legal, Contracts, so the category passed to the
      // constructor below is always Style.
      var categories = new ArrayList<String>(List.of("Style"));
      Collections.addAll(categories, dir.split("/"));
      return new YamlRuleWrapper(YamlRuleWrapper.toGlobalId(fileName), presentableName, categories.get(0), yamlRules, messageSuffix) {
        @Override
        public List<String> getCategories() {
          return categories;
        }

        @Override
        public boolean isBundled() {
          return true;
        }

        @Override
        public @NotNull String getDescription() {
          return Strings.notNullize(meta == null ? "" : meta.description) + descriptionSuffix;
        }

        @Override
        public boolean isEnabledByDefault() {
          return enabledByDefault;
        }
      };
    }
    catch (IOException e) {
      // Rethrown unchecked so that the rule-building lambdas need no checked exception handling.
      throw new RuntimeException(e);
    }
  }

  /**
   * Runs the lookup with cancellation checks against the global progress indicator, or an empty
   * one if there is none; cancellation propagates as it is, any other failure is rethrown unchecked.
   */
  public static JLanguageTool getToolCancelable(Lang lang) {
    try {
      return ApplicationUtil.runWithCheckCanceled(() -> LangTool.INSTANCE.getTool(lang),
                                                  EmptyProgressIndicator.notNullize(ProgressIndicatorProvider.getGlobalProgressIndicator()));
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
