// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
  private String text;
  private boolean enabled = true;
  private boolean visible = true;

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean value) { enabled = visible = value; }

  private Icon icon;

  public Icon getIcon() { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }
}
