package com.intellij.grazie.pro;

import ai.grazie.nlp.langs.Language;

import com.intellij.grazie.GrazieConfig;
import com.intellij.grazie.ide.msg.GrazieStateLifecycle;
import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.text.TextContent;
import com.intellij.grazie.text.TextExtractor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class HighlightingUtil {
  private static final int MAX_TEXT_LENGTH = 50_000;

  /** The base checker's language for this one, if it is enabled there. */
  public static @Nullable Lang findInstalledLang(Language language) {
    return GrazieConfig.Companion.get().getAvailableLanguages().stream()
      .filter(lang -> lang.getIso().equals(language.getIso())).findFirst().orElse(null);
  }

  public static @Nullable Lang activeEnglish() {
    return findInstalledLang(Language.ENGLISH);
  }

  /** The file ranges of a text range, one per fragment of the file it spans. */
  public static List<TextRange> toFileRanges(TextContent text, TextRange range) {
    if (range.isEmpty()) return List.of(text.textRangeToFile(range));
    List<TextRange> result = new ArrayList<>();
    int from = range.getStartOffset();
    for (int i = from + 1; i <= range.getEndOffset(); i++) {
      if (i == range.getEndOffset() || text.textOffsetToFile(i, false) != text.textOffsetToFile(i, true)) {
        result.add(new TextRange(text.textOffsetToFile(from, true), text.textOffsetToFile(i, false)));
        from = i;
      }
    }
    return result;
  }

  public static Collection<TextContent> findAllTextContents(FileViewProvider vp, Set<TextContent.TextDomain> domains) {
    Set<TextContent> result = new LinkedHashSet<>();
    for (PsiFile file : vp.getAllFiles()) collectTexts(file, domains, result);
    return result;
  }

  private static void collectTexts(PsiElement element, Set<TextContent.TextDomain> domains, Set<TextContent> result) {
    result.addAll(TextExtractor.findTextsAt(element, domains));
    for (PsiElement child : element.getChildren()) collectTexts(child, domains, result);
  }

  /** The host checks every domain: it has no setting that turns one off. */
  public static Set<TextContent.TextDomain> checkedDomains() {
    return TextContent.TextDomain.ALL;
  }

  public static Collection<TextContent> getCheckedFileTexts(FileViewProvider vp) {
    return findAllTextContents(vp, checkedDomains());
  }

  public static void addGrazieConfigListener(Disposable parent, GrazieStateLifecycle listener) {
    ApplicationManager.getApplication().getMessageBus().connect(parent).subscribe(GrazieStateLifecycle.topic, listener);
  }

  public static boolean shouldEnableHighlighting(PsiFile file) {
    return shouldEnableHighlighting(file.getProject(), file.getViewProvider().getVirtualFile());
  }

  /** Files of an open project are highlighted. */
  public static boolean shouldEnableHighlighting(Project project, VirtualFile file) {
    return !project.isDisposed() && file != null;
  }

  /** The host runs no pre-commit analysis, so nothing is ever skipped for one. */
  public static boolean skipExpensivePrecommitAnalysis(PsiFile file) {
    return false;
  }

  public static boolean isTooLargeText(List<TextContent> texts) {
    return texts.stream().mapToInt(TextContent::length).sum() > MAX_TEXT_LENGTH;
  }

  /**
   * Computes once per text and document version, cached on the text under the key; each file range goes to the innermost
   * element at its start whose texts include this one, the element the annotator visits when it finds the text.
   */
  public static <T> Map<PsiElement, List<Pair<TextRange, T>>> analyzeForAnnotator(
    TextContent text, Key<Pair<Long, Map<PsiElement, List<Pair<TextRange, T>>>>> key, Supplier<List<Pair<TextRange, T>>> compute) {
    long stamp = text.getContainingFile().getViewProvider().getDocument().getModificationStamp();
    Pair<Long, Map<PsiElement, List<Pair<TextRange, T>>>> cached = text.getUserData(key);
    if (cached == null || cached.first != stamp) {
      Map<PsiElement, List<Pair<TextRange, T>>> byElement = new HashMap<>();
      for (Pair<TextRange, T> pair : compute.get()) {
        PsiElement e = text.getContainingFile().findElementAt(pair.first.getStartOffset());
        while (e != null && !TextExtractor.findTextsAt(e, TextContent.TextDomain.ALL).contains(text)) e = e.getParent();
        byElement.computeIfAbsent(e == null ? text.getCommonParent() : e, k -> new ArrayList<>()).add(pair);
      }
      text.putUserData(key, cached = Pair.create(stamp, byElement));
    }
    return cached.second;
  }
}
