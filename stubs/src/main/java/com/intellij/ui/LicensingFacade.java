// IDE host API stand-in.
package com.intellij.ui;

public abstract class LicensingFacade {
  public static LicensingFacade getInstance() { return null; }

  public abstract String getLicensedToMessage();

  public abstract String getLicenseeEmail();
}
