// Stand-in for the platform's notification application (a named group of notification types).
package com.torneno.suiteapi.portal;

import com.torneno.ap2.ns.NotificationType;

import java.io.Serializable;

public class Application implements Serializable {
  private Integer id;
  private String name;
  private NotificationType[] notificationTypes = new NotificationType[0];

  public Application() {
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public NotificationType[] getNotificationTypes() {
    return notificationTypes;
  }

  public void setNotificationTypes(NotificationType[] notificationTypes) {
    this.notificationTypes = notificationTypes;
  }
}
