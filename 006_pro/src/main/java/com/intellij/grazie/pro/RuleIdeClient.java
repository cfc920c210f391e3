/*
 * Declares a single shared client whose capability queries, inherited from the RuleClient
 * interface, all answer true, so every feature they gate is reported as supported.
 */
package com.intellij.grazie.pro;

import ai.grazie.rules.RuleClient;

public class RuleIdeClient implements RuleClient {
  /**
   * Stateless, so one shared instance serves every caller.
   */
  public static final RuleIdeClient INSTANCE = new RuleIdeClient();

  @Override
  public boolean supportsMetadataBasedDocumentAnalysis() {
    return true;
  }

  @Override
  public boolean supportsAutoFixes() {
    return true;
  }

  @Override
  public boolean hasImplicitVariant() {
    return true;
  }

  @Override
  public boolean hasVariantQuickFix() {
    return true;
  }

  @Override
  public boolean suggestDiacriticsByDefault() {
    return true;
  }

  @Override
  public boolean hasLocalMode() {
    return true;
  }
}
