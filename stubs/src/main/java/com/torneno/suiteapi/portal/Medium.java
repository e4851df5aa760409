// Stand-in for the platform's notification delivery medium (channel).
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class Medium implements Serializable {
  private String id;
  private String name;

  public Medium() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
