// Stand-in for the platform's reference to a data type by id; a null id is the null reference.
package com.torneno.type;

import java.io.Serializable;

public class TypeRef implements Serializable {
  private final Long id;

  public TypeRef(Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }

  public boolean isNullRef() {
    return id == null;
  }
}
