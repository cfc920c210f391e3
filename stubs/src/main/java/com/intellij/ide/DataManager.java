// IDE host API stand-in.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Key;

import java.awt.Component;

public class DataManager {
  public static DataManager getInstance() { return ApplicationManager.getApplication().getService(DataManager.class); }

  /**
   * Ignores the component and returns a new, empty context, unlike the platform.
   */
  public DataContext getDataContext(Component component) { return new DataContext(); }

  public <T> void saveInDataContext(DataContext context, Key<T> key, T value) { context.putUserData(key, value); }
}
