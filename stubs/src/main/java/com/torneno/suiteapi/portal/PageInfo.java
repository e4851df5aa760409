// Stand-in for the platform's summary of a portal page, as listed by the navigation service.
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.sql.Timestamp;

public class PageInfo implements Serializable {
  public static final Integer SORT_BY_ID = Integer.valueOf(0);
  public static final Integer SORT_BY_NAME = Integer.valueOf(1);
  public static final Integer SORT_BY_DESCRIPTION = Integer.valueOf(2);
  public static final Integer SORT_BY_CREATOR = Integer.valueOf(3);
  public static final Integer SORT_BY_MODIFIER = Integer.valueOf(4);
  public static final Integer SORT_BY_DATE_CREATED = Integer.valueOf(5);
  public static final Integer SORT_BY_DATE_MODIFIED = Integer.valueOf(6);
  public static final Integer SORT_BY_CATEGORY_ID = Integer.valueOf(7);
  public static final Integer SORT_BY_GROUP = Integer.valueOf(8);

  private Long id;
  private String name;
  private String description;
  private String creator;
  private String modifier;
  private Timestamp dateCreated;
  private Timestamp dateModified;
  private Long categoryId;
  private Long group;

  public PageInfo() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public String getModifier() {
    return modifier;
  }

  public void setModifier(String modifier) {
    this.modifier = modifier;
  }

  public Timestamp getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(Timestamp dateCreated) {
    this.dateCreated = dateCreated;
  }

  public Timestamp getDateModified() {
    return dateModified;
  }

  public void setDateModified(Timestamp dateModified) {
    this.dateModified = dateModified;
  }

  public Long getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(Long categoryId) {
    this.categoryId = categoryId;
  }

  public Long getGroup() {
    return group;
  }

  public void setGroup(Long group) {
    this.group = group;
  }
}
