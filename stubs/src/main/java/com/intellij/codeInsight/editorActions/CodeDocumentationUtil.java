// IDE host API stand-in.
package com.intellij.codeInsight.editorActions;

import com.intellij.lang.CodeDocumentationAwareCommenter;
import com.intellij.psi.PsiFile;
import com.intellij.util.text.CharArrayUtil;

public class CodeDocumentationUtil {
  public static CommentContext tryParseCommentContext(PsiFile file, CharSequence text, int offset, int lineStart) {
    CommentContext c = new CommentContext();
    c.lineStart = CharArrayUtil.shiftForward(text, lineStart, " \t");
    String line = text.subSequence(c.lineStart, Math.max(c.lineStart, offset)).toString();
    c.docStart = line.startsWith("/**");
    c.docAsterisk = !c.docStart && line.startsWith("*") && !line.startsWith("*/");
    if (file.getLanguage().blockComments && (c.docStart || c.docAsterisk)) c.commenter = new CodeDocumentationAwareCommenter();
    return c;
  }

  public static class CommentContext {
    public CodeDocumentationAwareCommenter commenter;
    public boolean docStart;
    public boolean docAsterisk;
    public int lineStart;
  }
}
