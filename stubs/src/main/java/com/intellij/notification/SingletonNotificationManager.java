// IDE host API stand-in.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.util.function.Consumer;

public class SingletonNotificationManager {
  private final String groupId;
  private final NotificationType type;
  private Notification current;

  public SingletonNotificationManager(String groupId, NotificationType type) {
    this.groupId = groupId;
    this.type = type;
  }

  public void notify(String title, String content, Project project, Consumer<Notification> customizer) {
    clear();
    current = new Notification(groupId, title, content, type);
    customizer.accept(current);
    current.notify(project);
  }

  public void clear() {
    if (current != null) current.expire();
  }
}
