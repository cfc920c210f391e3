// IDE host API stand-in.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.impl.SoftWrapModelImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;

import java.awt.FontMetrics;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Editor extends UserDataHolderBase {
  private final Document document;
  private final Project project;
  private final Caret caret;
  private final InlayModel inlayModel = new InlayModel(this);
  private final SoftWrapModelImpl softWrapModel = new SoftWrapModelImpl();
  private final JComponent component = new JPanel();

  Editor(Document document, Project project) {
    this.document = document;
    this.project = project;
    caret = new Caret(this);
  }

  public Document getDocument() { return document; }

  public Project getProject() { return project; }

  public Caret getCaretModel() { return caret; }

  public Caret getSelectionModel() { return caret; }

  public InlayModel getInlayModel() { return inlayModel; }

  public SoftWrapModel getSoftWrapModel() { return softWrapModel; }

  public JComponent getContentComponent() { return component; }

  /**
   * Always false here, while a platform editor reports true once it is released.
   */
  public boolean isDisposed() { return false; }

  public boolean isOneLineMode() { return false; }

  public EditorHighlighter getHighlighter() { return new EditorHighlighter(); }

  public EditorColorsManager getColorsScheme() { return EditorColorsManager.getInstance().getGlobalScheme(); }

  /**
   * Measures the line's raw text in the plain font and ignores inlays, soft wraps, folding and tab
   * width, all of which the platform takes into account.
   */
  public Point offsetToXY(int offset) {
    int line = document.getLineNumber(offset);
    FontMetrics m = metrics();
    return new Point(m.stringWidth(document.getText(new TextRange(document.getLineStartOffset(line), offset))), line * m.getHeight());
  }

  public int getAscent() { return metrics().getAscent(); }

  private FontMetrics metrics() { return component.getFontMetrics(getColorsScheme().getFont(EditorFontType.PLAIN)); }
}
