// Stand-in for the platform's typed object reference (type code plus numeric or string id).
package com.torneno.suiteapi.common;

import java.io.Serializable;

public class LocalObject implements Serializable, Cloneable {
  private Integer type;
  private Long id;
  private String stringId;

  public LocalObject() {
  }

  public LocalObject(Integer type, Long id) {
    this.type = type;
    this.id = id;
  }

  /** For objects named by a string, such as users by username. */
  public LocalObject(Integer type, String stringId) {
    this.type = type;
    this.stringId = stringId;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getStringId() {
    return stringId;
  }

  public void setStringId(String stringId) {
    this.stringId = stringId;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LocalObject)) {
      return false;
    }
    LocalObject other = (LocalObject) o;
    return same(type, other.type) && same(id, other.id) && same(stringId, other.stringId);
  }

  public int hashCode() {
    int h = type == null ? 0 : type.hashCode();
    h = 31 * h + (id == null ? 0 : id.hashCode());
    return 31 * h + (stringId == null ? 0 : stringId.hashCode());
  }

  public String toString() {
    return "{type=" + type + ", id=" + (stringId != null ? stringId : String.valueOf(id)) + "}";
  }

  private static boolean same(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
