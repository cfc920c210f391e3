// IDE host API stand-in.
package com.intellij.openapi.components;

public @interface Storage {
  String value() default "";
}
