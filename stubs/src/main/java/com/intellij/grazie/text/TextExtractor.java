// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Set;

/** Texts are built at the file's blocks, which keep them under {@link #TEXT}. */
public class TextExtractor {
  public static final Key<TextContent> TEXT = Key.create("extracted text");

  public static TextContent findTextAt(PsiElement root, int offset, Set<TextContent.TextDomain> domains) {
    // Only texts already stored on the file's top-level children are found, while the IDE builds
    // texts on demand through language extractors.
    for (PsiElement e : root.getContainingFile().getChildren()) {
      TextContent text = e.getUserData(TEXT);
      if (text != null && domains.contains(text.getDomain()) && ((TextContentImpl)text).covers(offset)) return text;
    }
    return null;
  }

  public static List<TextContent> findTextsAt(PsiElement element, Set<TextContent.TextDomain> domains) {
    TextContent text = element.getUserData(TEXT);
    return text != null && domains.contains(text.getDomain()) ? List.of(text) : List.of();
  }

  public static List<TextContent> findUniqueTextsAt(PsiElement element, Set<TextContent.TextDomain> domains) { return findTextsAt(element, domains); }
}
