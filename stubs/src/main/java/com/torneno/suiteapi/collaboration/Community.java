// Stand-in for the platform's collaboration community bean.
package com.torneno.suiteapi.collaboration;

public class Community {

  private Long _id;
  private String _name;

  public Community() {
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

  /**
   * The community's name; the same value as getName.
   */
  public String getCommName() {
    return _name;
  }

  public String toString() {
    return "{id=" + _id + ", name=" + _name + "}";
  }
}
