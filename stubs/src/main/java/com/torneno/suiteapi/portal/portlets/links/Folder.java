// Stand-in for the platform's folder of links in the links portlet.
package com.torneno.suiteapi.portal.portlets.links;

import java.io.Serializable;

public class Folder implements Serializable {
  private Long id;
  private String name;
  private String description;

  public Folder() {
  }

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

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
