// IDE host API stand-in.
package com.intellij.ui;

public class GotItComponentBuilder {
  public final String text;
  public String header;

  public GotItComponentBuilder(String text) { this.text = text; }

  public GotItComponentBuilder withHeader(String header) {
    this.header = header;
    return this;
  }
}
