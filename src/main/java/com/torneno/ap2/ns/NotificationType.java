/*
 * Serializable bean pairing a notification type's integer id with its name, both null until set.
 */
package com.torneno.ap2.ns;

import java.io.Serializable;

public class NotificationType implements Serializable
{
  private Integer _id = null;
  private String _name = null;

  public Integer getId() { return this._id; }
  public String getName() { return this._name; }

  public void setId(Integer id_) { this._id = id_; }
  public void setName(String name_) { this._name = name_; }
}
