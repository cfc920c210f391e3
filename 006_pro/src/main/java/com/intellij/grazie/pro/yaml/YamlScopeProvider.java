package com.intellij.grazie.pro.yaml;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Assigns YAML rule scopes to PSI elements.
 * Implementations are registered via the com.intellij.grazie.pro.yamlScopeProvider extension point.
 */
public interface YamlScopeProvider {
  /**
   * Provide custom grammar-based scopes, which can be used in YAML rules to limit where the rules are executed.
   * E.g. method docs can be denoted with "doc.method" scope, or "comment.block" scope.
   * A combination of scopes can also be used in the rules, in that case they'll both need to apply to a text element being checked.
   */
  @NotNull List<String> getApplicableScopes(@NotNull PsiElement element);
}
