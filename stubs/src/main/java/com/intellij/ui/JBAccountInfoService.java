// IDE host API stand-in: the account service, signed out, refusing every sign-in.
package com.intellij.ui;

public class JBAccountInfoService {
  private static final JBAccountInfoService INSTANCE = new JBAccountInfoService();

  public static JBAccountInfoService getInstance() { return INSTANCE; }

  public JBAData getUserData() { return null; }

  public void invokeJBALogin() { System.out.println("[account] sign-in refused"); }

  public interface JBAData {
    String getEmail();
  }
}
