/*
 * Colors words by part of speech. For each text found at an element, the sentences are parsed, and
 * the language toolkit is asked for a highlighting kind for every tree node. Node offsets are
 * converted to file ranges and cached through HighlightingUtil.analyzeForAnnotator as a list for
 * each PSI element. Only kinds enabled in the config then become silent annotations, each using a
 * text attributes key derived from the kind's name.
 */
package com.intellij.grazie.pro;

import ai.grazie.rules.toolkit.LanguageToolkit;
import ai.grazie.rules.toolkit.PosHighlighting;
import ai.grazie.rules.tree.Node;

import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextExtractor;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageAnnotators;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vcs.ui.CommitMessage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SyntaxAnnotator implements Annotator {

  /**
   * Cache slot used by analyzeForAnnotator. Its map gives, for each PSI element, the file ranges
   * and highlighting kinds found there.
   */
  private static final Key<Pair<Long, Map<PsiElement, List<Pair<TextRange, PosHighlighting>>>>> CACHE_KEY =
    Key.create("grazie.pro.syntax.highlighting");

  /**
   * Requires a SyntaxAnnotator registered for the element's language and excludes commit messages.
   */
  public static boolean isPosHighlightingPossible(@NotNull PsiElement element) {
    return hasPosHighlighting(element.getLanguage()) && !CommitMessage.isCommitMessage(element);
  }

  public static boolean hasPosHighlighting(@NotNull Language language) {
    // True only when an instance of this annotator is registered for the language.
    return LanguageAnnotators.INSTANCE.allForLanguage(language).stream().anyMatch(a -> a instanceof SyntaxAnnotator);
  }

  public static boolean isPosHighlightingDisabled() {
    // An empty set of enabled kinds in the config means highlighting is off.
    return GrazieProConfig.get().getPosHighlighting().isEmpty();
  }

  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    PsiFile file = holder.getCurrentAnnotationSession().getFile();
    // Cheap setting and file checks run before any text is extracted.
    if (isPosHighlightingDisabled() ||
        !isPosHighlightingPossible(element) ||
        !HighlightingUtil.shouldEnableHighlighting(file) ||
        HighlightingUtil.skipExpensivePrecommitAnalysis(file)) {
      return;
    }

    List<TextContent> texts = TextExtractor.findTextsAt(element, TextContent.TextDomain.ALL);
    // Texts judged too large are skipped entirely.
    if (HighlightingUtil.isTooLargeText(texts)) {
      return;
    }

    for (var text : texts) {
      checkText(element, holder, text);
    }
  }

  private static void checkText(PsiElement element, AnnotationHolder holder, TextContent text) {
    // The supplier runs the analysis. The result is then looked up by element, and an element
    // without an entry yields null, which adds nothing.
    List<Pair<TextRange, PosHighlighting>> list = HighlightingUtil.analyzeForAnnotator(
      text, CACHE_KEY,
      () -> {
        List<Pair<TextRange, PosHighlighting>> data = new ArrayList<>();
        for (ParsedSentence sentence : ParsedSentence.getSentences(text)) {
          LanguageToolkit toolkit = LanguageToolkit.forLanguage(sentence.tree.treeSupport().getGrazieLanguage());
          for (Node node : sentence.tree.nodes()) {
            // Checked per node so a long analysis can be cancelled.
            ProgressManager.checkCanceled();
            PosHighlighting pos = toolkit.posHighlight(node);
            if (pos != null) {
              // Node offsets are relative to the sentence and are converted to file offsets by the
              // sentence.
              int start = sentence.textOffsetToFile(node.startOffset());
              int end = sentence.textOffsetToFile(node.endOffset());
              data.add(Pair.create(new TextRange(start, end), pos));
            }
          }
        }
        return data;
      }).get(element);
    if (list != null) {
      // The computed list keeps every kind found, and filtering by the enabled set happens here.
      Set<PosHighlighting> enabled = GrazieProConfig.get().getPosHighlighting();
      for (Pair<TextRange, PosHighlighting> pair : list) {
        if (enabled.contains(pair.second)) {
          // A silent INFORMATION annotation carries no message and only applies the color.
          holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(pair.first).textAttributes(textAttributes(pair.second)).create();
        }
      }
    }
  }

  public static @NotNull TextAttributesKey textAttributes(PosHighlighting pos) {
    // A constant named X maps to the key "GRAZIE_X".
    return TextAttributesKey.createTextAttributesKey("GRAZIE_" + pos.name());
  }
}
