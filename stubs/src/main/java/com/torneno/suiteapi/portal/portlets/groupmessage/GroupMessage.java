// Stand-in for the platform's group message bean (a message with a link and an expiration date).
package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.suiteapi.portal.portlets.links.Link;

import java.io.Serializable;
import java.sql.Timestamp;

public class GroupMessage implements Serializable {
  private Long id;
  private String message;
  private Link link;
  private Timestamp updateDate;
  private Timestamp expirationDate;

  public GroupMessage() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Link getLink() {
    return link;
  }

  public void setLink(Link link) {
    this.link = link;
  }

  public Timestamp getUpdateDate() {
    return updateDate;
  }

  public void setUpdateDate(Timestamp updateDate) {
    this.updateDate = updateDate;
  }

  /** Messages past this date are expired. */
  public Timestamp getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(Timestamp expirationDate) {
    this.expirationDate = expirationDate;
  }
}
