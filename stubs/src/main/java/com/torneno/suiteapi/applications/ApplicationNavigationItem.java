// Stand-in for the platform's navigation item of an application (a page shown as a tab).
package com.torneno.suiteapi.applications;

import java.io.Serializable;

public class ApplicationNavigationItem implements Serializable {
  private String urlIdentifier;
  private String displayName;
  private String pageUuid;

  public ApplicationNavigationItem() {
  }

  public String getUrlIdentifier() {
    return urlIdentifier;
  }

  public void setUrlIdentifier(String urlIdentifier) {
    this.urlIdentifier = urlIdentifier;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getPageUuid() {
    return pageUuid;
  }

  public void setPageUuid(String pageUuid) {
    this.pageUuid = pageUuid;
  }
}
