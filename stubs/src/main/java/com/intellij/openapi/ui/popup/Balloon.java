// IDE host API stand-in.
package com.intellij.openapi.ui.popup;

public interface Balloon {
  enum Position { atRight }
}
