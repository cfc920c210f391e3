// IDE host API stand-in.
package com.intellij.ui;

public abstract class JBAccountInfoService {
  public static JBAccountInfoService getInstance() { return null; }

  public abstract JBAData getUserData();

  public interface JBAData {
    String getEmail();
  }
}
