// IDE host API stand-in.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import java.util.function.BiConsumer;

public abstract class NotificationAction extends DumbAwareAction {
  /**
   * Set by Notification.addAction; null for an action never added to one.
   */
  Notification notification;

  protected NotificationAction(String text) { super(text); }

  public static NotificationAction create(String text, BiConsumer<AnActionEvent, Notification> action) {
    return new NotificationAction(text) {
      @Override
      public void actionPerformed(AnActionEvent e) { action.accept(e, notification); }
    };
  }
}
