// Stand-in for the platform's id-and-name reference to an object; equal when the ids are equal.
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class Identity implements Serializable {
  private Long id;
  private String name;

  public Identity() {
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

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Identity)) {
      return false;
    }
    Long other = ((Identity) o).getId();
    return id == null ? other == null : id.equals(other);
  }

  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  public String toString() {
    return "{id=" + id + ", name=" + name + "}";
  }
}
