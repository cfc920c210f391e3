// IDE host API stand-in.
package com.intellij.pom;

public interface Navigatable {
  default void navigate(boolean requestFocus) { }
}
