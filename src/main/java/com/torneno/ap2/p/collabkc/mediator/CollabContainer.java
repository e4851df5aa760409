/*
 * Serializable bean naming a collaboration container by name, id and type, with constants for the
 * community, knowledge center and folder types; the setters do no checks, so the type may hold any
 * string.
 */
package com.torneno.ap2.p.collabkc.mediator;

import java.io.Serializable;

/**
 * POJO representing a collab container.
 */
@SuppressWarnings("serial")
public class CollabContainer implements Serializable {

  public static final String TYPE_COMMUNITY = "Community";
  public static final String TYPE_KC = "Knowledge Center";
  public static final String TYPE_FOLDER = "Folder";

  private String _name;
  private String _id;
  private String _type;

  /**
   * Constructor.
   */
  public CollabContainer() {
  }

  public String getId() {
    return _id;
  }
  public String getName() {
    return _name;
  }
  public String getType() {
    return _type;
  }
  public void setId(String i_) {
    _id = i_;
  }
  public void setName(String string_) {
    _name = string_;
  }
  public void setType(String string_) {
    _type = string_;
  }

  @Override
  public String toString() {
    // A container named Docs of type Folder with id 7 prints as name=Docs type=Folder id=7, and
    // unset fields print as null.
    return "name=" + _name + " type=" + _type + " id=" + _id;
  }

}
