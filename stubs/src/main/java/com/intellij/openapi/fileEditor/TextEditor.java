// IDE host API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A record here that can be built directly; IntelliJ's TextEditor is an interface.
 */
public record TextEditor(Editor getEditor, VirtualFile getFile) implements FileEditor {}
