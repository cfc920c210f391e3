// IDE host API stand-in.
package com.intellij.util.concurrency.annotations;

public @interface RequiresReadLock {}
