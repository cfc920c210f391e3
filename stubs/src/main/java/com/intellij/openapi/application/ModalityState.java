// IDE host API stand-in.
package com.intellij.openapi.application;

public class ModalityState {
  private static final ModalityState DEFAULT = new ModalityState();

  public static ModalityState defaultModalityState() { return DEFAULT; }
}
