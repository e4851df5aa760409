// Stand-in for the platform's discussion forum bean.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalId;

public class Forum extends LocalId {

  public static final Integer SORT_BY_NAME = new Integer(0);

  private String _name;

  public Forum() {
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public String toString() {
    return "{id=" + getId() + ", name=" + _name + "}";
  }
}
