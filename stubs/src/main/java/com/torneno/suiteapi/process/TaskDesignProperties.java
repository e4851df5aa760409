// Stand-in for the platform's task design properties bean.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.LocaleString;

public class TaskDesignProperties {
  public static final Integer SORT_BY_NAME = Integer.valueOf(1);

  private String uuid;
  private LocaleString friendlyName;

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public LocaleString getFriendlyName() {
    return friendlyName;
  }

  public void setFriendlyName(LocaleString friendlyName) {
    this.friendlyName = friendlyName;
  }
}
