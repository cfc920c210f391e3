// IDE host API stand-in.
package com.intellij.application.options.colors;

import com.intellij.openapi.actionSystem.DataContext;

public class ColorAndFontOptions {
  public static void selectOrEditColor(DataContext context, String search, Class<?> pageClass) {
    System.out.println("[settings] colors: " + pageClass.getSimpleName());
  }
}
