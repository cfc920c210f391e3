// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class TextChecker {
  public abstract Collection<? extends Rule> getRules(Locale locale);

  public abstract Collection<? extends TextProblem> check(TextContent content);

  /** Launcher hook: the grammar checker's pass: each checker on each text of the file, less what a problem filter ignores. */
  public static List<TextProblem> checkFile(PsiFile file) {
    List<ProblemFilter> filters = new LanguageExtension<ProblemFilter>("com.intellij.grazie.problemFilter").allForLanguageOrAny(file.getLanguage());
    List<TextProblem> problems = new ArrayList<>();
    for (PsiElement e : file.getChildren()) {
      for (TextContent text : TextExtractor.findTextsAt(e, TextContent.TextDomain.ALL)) {
        for (TextChecker checker : new ExtensionPointName<TextChecker>("com.intellij.grazie.textChecker").getExtensionList()) {
          for (TextProblem p : checker.check(text)) if (filters.stream().noneMatch(f -> f.shouldIgnore(p))) problems.add(p);
        }
      }
    }
    return problems;
  }
}
