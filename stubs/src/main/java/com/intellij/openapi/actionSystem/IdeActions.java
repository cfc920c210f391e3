// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_EDITOR_ENTER = "EditorEnter";
}
