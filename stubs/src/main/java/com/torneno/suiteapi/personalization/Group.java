// Stand-in for the platform's user group bean.
package com.torneno.suiteapi.personalization;

import java.io.Serializable;

public class Group implements Serializable {
  private Long id;
  private String groupName;

  public Group() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }
}
