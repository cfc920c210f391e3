// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import java.net.URL;
import java.util.List;

public abstract class Rule {
  private final String globalId;
  private final String presentableName;
  private final String category;

  protected Rule(String globalId, String presentableName, String category) {
    this.globalId = globalId;
    this.presentableName = presentableName;
    this.category = category;
  }

  public String getGlobalId() { return globalId; }

  public String getPresentableName() { return presentableName; }

  public List<String> getCategories() { return List.of(category); }

  public abstract String getDescription();

  public URL getUrl() { return null; }

  public boolean isEnabledByDefault() { return true; }
}
