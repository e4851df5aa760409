// Stand-in for the platform's base of objects identified by a numeric id.
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class LocalId implements Serializable {
  private Long id;

  public LocalId() {
  }

  public LocalId(Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }
}
