// Stand-in for the platform's custom attribute of a notification type.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class Attribute implements Serializable {
  private String name;
  private String value;

  public Attribute() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
