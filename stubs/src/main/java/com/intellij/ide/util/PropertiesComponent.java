// IDE host API stand-in.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesComponent {
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() { return ApplicationManager.getApplication().getService(PropertiesComponent.class); }

  public boolean getBoolean(String name) { return Boolean.parseBoolean(values.get(name)); }

  public void setValue(String name, boolean value) { values.put(name, String.valueOf(value)); }
}
