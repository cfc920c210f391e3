// IDE host API stand-in.
package com.intellij.psi;

import com.intellij.grazie.text.TextContent.TextDomain;
import com.intellij.grazie.text.TextContentImpl;
import com.intellij.grazie.text.TextExtractor;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rebuilt from the document when it changed: blocks (prose paragraphs; comments, strings) holding their text, and leaves. */
public class PsiFile extends PsiElement implements Navigatable {
  private static final Pattern TOKEN = Pattern.compile("\\w+|\\s+|[^\\w\\s]+");
  private static final Pattern PROSE = Pattern.compile("(?m)^```[\\s\\S]*?^```.*|^[ \\t]*\\S.*(?:\\n(?![ \\t]*```)[ \\t]*\\S.*)*");
  private static final Pattern MARKUP = Pattern.compile("(?m)^[ \\t]*(?:(?:#+|[-*+>])[ \\t]+)?");
  private static final Pattern QUOTES = Pattern.compile("\\A\"|\"\\z");
  private final FileViewProvider viewProvider;
  private long stamp = -1;

  PsiFile(FileViewProvider viewProvider) {
    super(null, 0, 0);
    this.viewProvider = viewProvider;
  }

  public FileViewProvider getViewProvider() { return viewProvider; }

  public VirtualFile getVirtualFile() { return viewProvider.getVirtualFile(); }

  public PsiManager getManager() { return viewProvider.getManager(); }

  @Override
  public Project getProject() { return getManager().getProject(); }

  @Override
  public PsiFile getContainingFile() { return this; }

  @Override
  public Language getLanguage() { return viewProvider.getBaseLanguage(); }

  public String getName() { return getVirtualFile().getName(); }

  public PsiFile getOriginalFile() { return this; }

  public boolean isPhysical() { return true; }

  @Override
  public String getText() { return viewProvider.getDocument().getText(); }

  @Override
  public int getTextLength() { return getText().length(); }

  @Override
  public TextRange getTextRange() { return new TextRange(0, getTextLength()); }

  @Override
  public PsiElement[] getChildren() {
    parse();
    return super.getChildren();
  }

  public PsiElement findElementAt(int offset) {
    parse();
    PsiElement e = this;
    for (boolean deeper = true; deeper; ) {
      deeper = false;
      for (PsiElement child : e.children) {
        if (child.start <= offset && offset < child.end) {
          e = child;
          deeper = true;
          break;
        }
      }
    }
    return e == this ? null : e;
  }

  @Override
  public void navigate(boolean requestFocus) { FileEditorManager.getInstance(getProject()).openFile(getVirtualFile(), requestFocus); }

  private synchronized void parse() {
    Document document = viewProvider.getDocument();
    // Rebuilds the tree once the document's modification stamp moves, with no commit step, unlike
    // the IDE, whose tree follows only committed text.
    if (stamp == document.getModificationStamp()) return;
    stamp = document.getModificationStamp();
    children.clear();
    String text = document.getText();
    Language language = getLanguage();
    String lc = language.lineComment == null ? null : Pattern.quote(language.lineComment);
    // The tree comes from patterns, not from the language's parser as in the IDE: runs of line
    // comments, block comments where the language has them, and double-quoted strings become
    // blocks, and a language with no line comment splits into paragraphs and fenced blocks.
    Matcher m = (lc == null ? PROSE : Pattern.compile((language.blockComments ? "/\\*[\\s\\S]*?(?:\\*/|\\z)|" : "") +
      lc + ".*(?:\\n[ \\t]*" + lc + ".*)*|\"(?:[^\"\\\\\\n]|\\\\.)*\"")).matcher(text);
    Pattern comment = lc == null ? null : Pattern.compile("(?m)\\A/\\*+\\s*(?:\\*(?!/)[ \\t]*)?|\\s*\\*+/\\z|^[ \\t]*(?:\\*(?!/)|" + lc + ")?[ \\t]*");
    int at = 0;
    while (m.find()) {
      leaves(this, text, at, m.start());
      PsiElement block = new PsiElement(this, m.start(), m.end());
      children.add(block);
      leaves(block, text, m.start(), m.end());
      String s = m.group();
      TextDomain domain = s.startsWith("```") ? null : lc == null ? TextDomain.PLAIN_TEXT : s.startsWith("\"") ? TextDomain.LITERALS :
                          s.startsWith("/**") ? TextDomain.DOCUMENTATION : TextDomain.COMMENTS;
      Pattern excluded = domain == TextDomain.PLAIN_TEXT ? MARKUP : domain == TextDomain.LITERALS ? QUOTES : comment;
      if (domain != null) block.putUserData(TextExtractor.TEXT, new TextContentImpl(domain, block, text, m.start(), m.end(), excluded));
      at = m.end();
    }
    leaves(this, text, at, text.length());
  }

  private static void leaves(PsiElement parent, String text, int from, int to) {
    for (Matcher m = TOKEN.matcher(text).region(from, to); m.find(); ) parent.children.add(new PsiElement(parent, m.start(), m.end()));
  }
}
