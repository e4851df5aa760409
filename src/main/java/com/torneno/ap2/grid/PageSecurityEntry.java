/*
 * Serializable row bean for the page security and sharing grids: a display name, an optional id,
 * an object type from ObjectTypeMapping and a role string. User rows built by those grids leave
 * the id null.
 */
package com.torneno.ap2.grid;

import java.io.Serializable;

public class PageSecurityEntry implements Serializable {

  private String role_;
  private Long _id;
  private String _name;
  private Integer _type;

  public String getRole() {
    return role_;
  }

  public void setRole(String role_) {
    this.role_ = role_;
  }
  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    _id = id_;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public Integer getType() {
    return _type;
  }

  public void setType(Integer type_) {
    _type = type_;
  }

}
