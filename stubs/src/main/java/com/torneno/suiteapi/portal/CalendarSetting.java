// Stand-in for the platform's supported-calendar entry, read from the calendar config XML.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

public class CalendarSetting implements Serializable {
  private String id;
  private String displayNameKey;
  private String path;

  public CalendarSetting() {
  }

  public CalendarSetting(String id, String displayNameKey) {
    this.id = id;
    this.displayNameKey = displayNameKey;
  }

  @XmlAttribute(name = "id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @XmlAttribute(name = "displayNameKey")
  public String getDisplayNameKey() {
    return displayNameKey;
  }

  public void setDisplayNameKey(String displayNameKey) {
    this.displayNameKey = displayNameKey;
  }

  /** The config file the setting was read from; its bundle holds the display name. */
  @XmlTransient
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }
}
