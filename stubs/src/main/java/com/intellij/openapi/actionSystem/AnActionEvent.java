// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import java.util.Objects;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation = new Presentation();

  public AnActionEvent(DataContext dataContext) { this.dataContext = dataContext; }

  public <T> T getData(DataKey<T> key) { return dataContext.getData(key); }

  public <T> T getRequiredData(DataKey<T> key) { return Objects.requireNonNull(getData(key), key.getName()); }

  public Presentation getPresentation() { return presentation; }

  public DataContext getDataContext() { return dataContext; }
}
