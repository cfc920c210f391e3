// IDE host API stand-in.
package com.intellij.openapi.components;

public @interface State {
  String name();

  Storage[] storages() default {};

  boolean reportStatistic() default true;
}
