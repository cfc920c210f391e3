/*
 * Gates tree support on the languages that APIQueries.treeLanguages lists, giving null for the
 * others, and passes sentences to DependencyModel for parsing.
 */
package com.intellij.grazie.pro;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.tree.Tree;
import ai.grazie.rules.tree.TreeSupport;

import com.intellij.grazie.pro.cloud.APIQueries;

import org.jetbrains.annotations.Nullable;

import stubs.parser.DependencyModel;

public final class DependencyParser {
  /** The language's tree support, or null when no parser serves it. */
  public static @Nullable TreeSupport obtainSupport(Language language) {
    return APIQueries.treeLanguages.contains(language) ? TreeSupport.forLanguage(language) : null;
  }

  /**
   * Package-private, so only classes in this package parse through it.
   */
  static Tree parse(Language language, String sentence) {
    return DependencyModel.parse(language, sentence);
  }
}
