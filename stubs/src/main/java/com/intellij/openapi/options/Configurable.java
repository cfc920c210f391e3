// IDE host API stand-in.
package com.intellij.openapi.options;

import javax.swing.JComponent;

/** A settings page: the host shows createComponent(), fills it by reset() and stores it by apply(). */
public interface Configurable {
  String getDisplayName();

  JComponent createComponent();

  boolean isModified();

  void apply();

  void reset();
}
