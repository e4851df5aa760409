// Stand-in for the platform's notification bean (one message sent to a user).
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class Notification implements Serializable {
  public static final int SORT_BY_ID = 0;
  public static final int SORT_BY_SUBJECT = 1;
  public static final int SORT_BY_SENDER = 2;
  public static final int SORT_BY_DATE_SENT = 3;
  public static final int SORT_BY_READ = 4;

  private Long id;
  private String subject;
  private String message;
  private String sender;
  private Timestamp dateSent;
  private boolean read;
  private Map<String, Object> attributes = new HashMap<String, Object>();

  public Notification() {
  }

  /** Maps a grid column (a property name) to its sort property code; unknown names sort by id. */
  public static int getSortProperty(String property) {
    if ("subject".equals(property)) {
      return SORT_BY_SUBJECT;
    } else if ("sender".equals(property)) {
      return SORT_BY_SENDER;
    } else if ("dateSent".equals(property)) {
      return SORT_BY_DATE_SENT;
    } else if ("read".equals(property)) {
      return SORT_BY_READ;
    }
    return SORT_BY_ID;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public Timestamp getDateSent() {
    return dateSent;
  }

  public void setDateSent(Timestamp dateSent) {
    this.dateSent = dateSent;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  /** What the sender handed on with the notification (e.g. "url", "type", "pageName"). */
  public Map<String, Object> getAttributes() {
    return attributes;
  }

  public void setAttributes(Map<String, Object> attributes) {
    this.attributes = attributes;
  }
}
