// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManager {
  private final Map<String, AnAction> actions = new LinkedHashMap<>();

  /** The host's own groups: the main toolbar's, and the quick actions its context menu offers to add to it. */
  public ActionManager() {
    DefaultActionGroup quickActions = new DefaultActionGroup("Add to Main Toolbar", true);
    for (String name : new String[]{"Back", "Forward", "Save All"}) quickActions.add(new AnAction(name) { public void actionPerformed(AnActionEvent e) { } });
    registerAction("MainToolbarQuickActions", quickActions);
    registerAction("MainToolbarNewUI", new DefaultActionGroup());
  }

  public static ActionManager getInstance() { return ApplicationManager.getApplication().getService(ActionManager.class); }

  /** Launcher hook: registers an action (or group) under its id. */
  public void registerAction(String id, AnAction action) { actions.put(id, action); }

  public AnAction getAction(String id) { return actions.get(id); }

  public String getId(AnAction action) {
    for (var e : actions.entrySet()) if (e.getValue() == action) return e.getKey();
    return null;
  }

  public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) { return new ActionPopupMenu(group); }
}
