// IDE host API stand-in.
package com.intellij.ide.ui.customization;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.util.Ref;

public class CustomizationUtil {
  public static ActionGroup createToolbarCustomizationGroup(ActionGroup group, String groupId, Ref<?> toolbar) { return group; }
}
