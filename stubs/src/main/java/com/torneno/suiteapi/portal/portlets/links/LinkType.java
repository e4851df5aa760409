// Stand-in for the platform's link type (read by JAXB from the link type config as <link-type>).
package com.torneno.suiteapi.portal.portlets.links;

import java.io.Serializable;

public class LinkType implements Serializable {
  private Long id;
  private String name;
  private String description;
  private Integer localObjectType;
  private String prefix;
  private String suffix;

  public LinkType() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  /** A bundle key until localized. */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** A bundle key until localized. */
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /** The type of object the links of this type target, or null for plain URLs. */
  public Integer getLocalObjectType() {
    return localObjectType;
  }

  public void setLocalObjectType(Integer localObjectType) {
    this.localObjectType = localObjectType;
  }

  /** Put before the URL entered for a link of this type. */
  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /** Put after the URL entered for a link of this type. */
  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
}
