// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public DefaultActionGroup() { this(null, false); }

  /**
   * The popup flag is ignored.
   */
  public DefaultActionGroup(String name, boolean popup) { super(name); }

  public void add(AnAction action) { children.add(action); }

  @Override
  public List<AnAction> getChildren() { return children; }
}
