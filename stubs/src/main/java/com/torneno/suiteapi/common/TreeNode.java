// Stand-in for the platform's tree node: id, name and an attached data object.
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class TreeNode implements Serializable {
  private final Long id;
  private final String name;
  private Object data;

  public TreeNode(Long id, String name) {
    this.id = id;
    this.name = name;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }
}
