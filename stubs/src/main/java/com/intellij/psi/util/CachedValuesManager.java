// IDE host API stand-in.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

/** Computes the value on every request, which never serves a stale one. */
public class CachedValuesManager {
  public static CachedValuesManager getManager(Project project) { return project.getService(CachedValuesManager.class); }

  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) { return provider.compute().getValue(); }

  public static <E extends PsiElement, T> T getProjectPsiDependentCache(E element, Function<? super E, ? extends T> provider) {
    return provider.apply(element);
  }

  public <T> T getCachedValue(UserDataHolder holder, CachedValueProvider<T> provider) { return provider.compute().getValue(); }
}
