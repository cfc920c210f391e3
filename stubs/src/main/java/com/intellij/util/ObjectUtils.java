// IDE host API stand-in.
package com.intellij.util;

import java.util.function.Function;

public class ObjectUtils {
  public static <T, R> R doIfNotNull(T value, Function<? super T, ? extends R> f) { return value == null ? null : f.apply(value); }
}
