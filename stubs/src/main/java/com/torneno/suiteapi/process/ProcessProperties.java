// Stand-in for the platform's process properties bean.
package com.torneno.suiteapi.process;

public class ProcessProperties {
  private Long id;
  private String name;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
