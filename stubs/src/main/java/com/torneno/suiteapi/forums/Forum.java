// Stand-in for the platform's discussion forum bean.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalId;

public class Forum extends LocalId {

  public static final Integer SORT_BY_NAME = new Integer(0);

  private String _name;
  private String _description;
  private Long _groupId;
  private boolean _publicForum;

  public Forum() {
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  public Long getGroupId() {
    return _groupId;
  }

  public void setGroupId(Long groupId_) {
    _groupId = groupId_;
  }

  public boolean isPublicForum() {
    return _publicForum;
  }

  public void setPublicForum(boolean publicForum_) {
    _publicForum = publicForum_;
  }

  public String toString() {
    return "{id=" + getId() + ", name=" + _name + "}";
  }
}
