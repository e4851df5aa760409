/*
 * Serializable bean for one breadcrumb point in the display, pairing a name with an id, both
 * stored and returned as given.
 */
package com.torneno.ap2.p.collabkc.mediator;

import java.io.Serializable;

/**
 * POJO representing a path point in the display.
 */
@SuppressWarnings("serial")
public class Path implements Serializable {

  private String _name;
  private String _id;

  /**
   * Constructor.
   */
  public Path() {
  }

  public String getName() {
    return _name;
  }
  public void setName(String n_) {
    _name = n_;
  }
  public String getId() {
    return _id;
  }
  public void setId(String i_) {
    _id = i_;
  }

}
