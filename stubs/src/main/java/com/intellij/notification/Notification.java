// IDE host API stand-in.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

/** Printed when shown, with its actions, which stay here to be pressed. */
public class Notification {
  public static final List<Notification> shown = new CopyOnWriteArrayList<>();
  private final String title;
  private final String content;
  private final NotificationType type;
  private final List<AnAction> actions = new ArrayList<>();
  private Icon icon;
  private boolean expired;

  /**
   * groupId is dropped.
   */
  public Notification(String groupId, String title, String content, NotificationType type) {
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public String getTitle() { return title; }

  public String getContent() { return content; }

  public List<AnAction> getActions() { return actions; }

  public void addAction(AnAction action) {
    actions.add(action);
    if (action instanceof NotificationAction a) a.notification = this;
  }

  public void notify(Project project) {
    shown.add(this);
    System.out.println("[notification " + type + "] " + title + ": " + content + actions.stream().map(a -> " [" + a.getTemplateText() + "]").reduce("", String::concat));
  }

  public boolean isExpired() { return expired; }

  /**
   * Only sets the flag; the platform also hides the balloon.
   */
  public void expire() { expired = true; }

  public void hideBalloon() { }

  /**
   * Ignored.
   */
  public void setDropDownText(String text) { }

  public Icon getIcon() { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }
}
