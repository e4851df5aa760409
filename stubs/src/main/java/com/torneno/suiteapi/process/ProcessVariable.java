// Stand-in for the platform's process variable (a named, typed value of a process or model).
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.type.TypedValue;

public class ProcessVariable extends TypedValue {
  private String name;
  private boolean parameter;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isParameter() {
    return parameter;
  }

  public void setParameter(boolean parameter) {
    this.parameter = parameter;
  }
}
