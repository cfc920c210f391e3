// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Text extracted from a file, with excluded parts (markup, comment prefixes, quotes) left out. */
public interface TextContent extends CharSequence, UserDataHolder {
  TextDomain getDomain();

  PsiFile getContainingFile();

  PsiElement getCommonParent();

  /** For an offset between two fragments: true gives the file offset after the excluded part, false before it. */
  int textOffsetToFile(int textOffset, boolean leanForward);

  /** Null for a file offset inside an excluded part or outside the text. */
  Integer fileOffsetToText(int fileOffset);

  default int textOffsetToFile(int textOffset) { return textOffsetToFile(textOffset, textOffset < length()); }

  default TextRange textRangeToFile(TextRange range) {
    int start = textOffsetToFile(range.getStartOffset(), true);
    return new TextRange(start, range.isEmpty() ? start : textOffsetToFile(range.getEndOffset(), false));
  }

  boolean intersectsRange(TextRange fileRange);

  static TextContent psiFragment(TextDomain domain, PsiElement element, TextRange range) {
    return new TextContentImpl(domain, element, element.getContainingFile().getText(), range.getStartOffset(), range.getEndOffset(), null);
  }

  enum TextDomain {
    COMMENTS, DOCUMENTATION, LITERALS, PLAIN_TEXT;

    public static final Set<TextDomain> ALL = Collections.unmodifiableSet(EnumSet.allOf(TextDomain.class));
  }
}
