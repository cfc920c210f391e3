// IDE host grammar-checker API stand-in.
package com.intellij.grazie.text;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextContentImpl extends UserDataHolderBase implements TextContent {
  private final TextDomain domain;
  private final PsiElement parent;
  private final String text;
  /** Fragment k maps text from textStarts[k] to file from fileStarts[k]; textStarts ends with the text length. */
  private final int[] textStarts;
  private final int[] fileStarts;

  public TextContentImpl(TextDomain domain, PsiElement parent, String fileText, int from, int to, Pattern excluded) {
    this.domain = domain;
    this.parent = parent;
    List<Integer> t = new ArrayList<>(), f = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int at = from;
    for (Matcher m = excluded == null ? null : excluded.matcher(fileText).region(from, to); m != null && m.find(); ) {
      if (m.start() > at) {
        t.add(sb.length());
        f.add(at);
        sb.append(fileText, at, m.start());
      }
      at = Math.max(at, m.end());
    }
    if (at < to || t.isEmpty()) {
      t.add(sb.length());
      f.add(at);
      sb.append(fileText, at, to);
    }
    text = sb.toString();
    t.add(text.length());
    textStarts = t.stream().mapToInt(i -> i).toArray();
    fileStarts = f.stream().mapToInt(i -> i).toArray();
  }

  @Override
  public TextDomain getDomain() { return domain; }

  @Override
  public PsiFile getContainingFile() { return parent.getContainingFile(); }

  @Override
  public PsiElement getCommonParent() { return parent; }

  @Override
  public int textOffsetToFile(int textOffset, boolean leanForward) {
    int k = 0;
    while (k < fileStarts.length - 1 && (leanForward ? textOffset >= textStarts[k + 1] : textOffset > textStarts[k + 1])) k++;
    return fileStarts[k] + textOffset - textStarts[k];
  }

  @Override
  public Integer fileOffsetToText(int fileOffset) {
    for (int k = 0; k < fileStarts.length; k++) {
      if (fileStarts[k] <= fileOffset && fileOffset <= fileStarts[k] + textStarts[k + 1] - textStarts[k]) return textStarts[k] + fileOffset - fileStarts[k];
    }
    return null;
  }

  @Override
  public boolean intersectsRange(TextRange r) {
    for (int k = 0; k < fileStarts.length; k++) {
      if (fileStarts[k] < r.getEndOffset() && r.getStartOffset() < fileStarts[k] + textStarts[k + 1] - textStarts[k]) return true;
    }
    return false;
  }

  boolean covers(int fileOffset) { return fileOffsetToText(fileOffset) != null; }

  @Override
  public int length() { return text.length(); }

  @Override
  public char charAt(int index) { return text.charAt(index); }

  @Override
  public CharSequence subSequence(int start, int end) { return text.subSequence(start, end); }

  @Override
  public String toString() { return text; }
}
