// IDE host API stand-in.
package com.intellij.openapi.application;

public class ApplicationInfo {
  public static ApplicationInfo getInstance() { return ApplicationManager.getApplication().getService(ApplicationInfo.class); }

  public BuildNumber getBuild() { return new BuildNumber(); }

  public static class BuildNumber {
    /**
     * Always 252 here; the platform reports the running build.
     */
    public int getBaselineVersion() { return 252; }
  }
}
