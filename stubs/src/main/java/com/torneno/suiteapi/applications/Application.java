// Stand-in for the platform's application bean (a named set of pages shown in the top navigation).
package com.torneno.suiteapi.applications;

import java.io.Serializable;

public class Application implements Serializable {
  /** Sort column: the application name. */
  public static final Integer COLUMN_NAME = Integer.valueOf(1);

  private Long id;
  private String urlIdentifier;
  private String name;
  private String displayName;
  private String description;
  private String iconRelativePath;
  private ApplicationNavigationItem[] navigationItems = new ApplicationNavigationItem[0];

  public Application() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUrlIdentifier() {
    return urlIdentifier;
  }

  public void setUrlIdentifier(String urlIdentifier) {
    this.urlIdentifier = urlIdentifier;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getIconRelativePath() {
    return iconRelativePath;
  }

  public void setIconRelativePath(String iconRelativePath) {
    this.iconRelativePath = iconRelativePath;
  }

  /** Never null. */
  public ApplicationNavigationItem[] getNavigationItems() {
    return navigationItems;
  }

  public void setNavigationItems(ApplicationNavigationItem[] navigationItems) {
    this.navigationItems = navigationItems == null ? new ApplicationNavigationItem[0] : navigationItems;
  }
}
