// Stand-in for the platform's report display settings bean.
package com.torneno.suiteapi.process.analytics2;

public class ReportDisplay {
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
