// Stand-in for the platform's group type bean.
package com.torneno.suiteapi.personalization;

import java.io.Serializable;

public class GroupType implements Serializable {
  // special: 1 = departments, 2 = teams, other values = an ordinary type
  private Long id;
  private String groupTypeName;
  private int special;

  public GroupType() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getGroupTypeName() {
    return groupTypeName;
  }

  public void setGroupTypeName(String groupTypeName) {
    this.groupTypeName = groupTypeName;
  }

  public int getSpecial() {
    return special;
  }

  public void setSpecial(int special) {
    this.special = special;
  }
}
