// IDE host API stand-in.
package com.intellij.openapi.util;

public class NlsContexts {
  public @interface ConfigurableName {}

  public @interface ListItem {}
}
