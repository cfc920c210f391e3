// IDE host API stand-in.
package com.intellij.openapi.editor;

/**
 * Has no equals, so positions compare by identity, unlike the platform class, which compares line
 * and column.
 */
public class LogicalPosition {
  public final int line;
  public final int column;
  public final boolean leansForward;

  public LogicalPosition(int line, int column, boolean leansForward) {
    this.line = line;
    this.column = column;
    this.leansForward = leansForward;
  }

  public LogicalPosition leanForward(boolean value) { return new LogicalPosition(line, column, value); }
}
