// IDE host API stand-in.
package com.intellij.codeInsight.completion;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;

import java.util.List;

public abstract class CompletionContributor {
  public static List<CompletionContributor> forLanguage(Language language) {
    return new LanguageExtension<CompletionContributor>("com.intellij.completion.contributor").allForLanguageOrAny(language);
  }
}
