// IDE host API stand-in.
package com.intellij.util;

import com.intellij.pom.Navigatable;

public class OpenSourceUtil {
  public static void navigate(Navigatable... navigatables) {
    // Navigates each one without the canNavigate check that the IDE's version makes first.
    for (Navigatable n : navigatables) n.navigate(true);
  }
}
