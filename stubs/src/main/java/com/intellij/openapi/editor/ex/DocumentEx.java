// IDE host API stand-in.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Document;

public class DocumentEx extends Document {
  public DocumentEx(CharSequence text) { super(text); }

  public int getModificationSequence() { return (int)getModificationStamp(); }
}
