// Stand-in for the platform's record of an object a user contributed (page, portlet...).
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class Contribution implements Serializable {
  private Integer objectType;
  private Long objectId;

  public Contribution() {
  }

  public Contribution(Integer objectType, Long objectId) {
    this.objectType = objectType;
    this.objectId = objectId;
  }

  public Integer getObjectType() {
    return objectType;
  }

  public void setObjectType(Integer objectType) {
    this.objectType = objectType;
  }

  public Long getObjectId() {
    return objectId;
  }

  public void setObjectId(Long objectId) {
    this.objectId = objectId;
  }
}
