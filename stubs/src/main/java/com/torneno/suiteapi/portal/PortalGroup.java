// Stand-in for the platform's view of a group's pages: its home page and its other pages.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class PortalGroup implements Serializable {
  private Page homePage;
  private Page[] pages = new Page[0];

  public PortalGroup() {
  }

  public Page getHomePage() {
    return homePage;
  }

  public void setHomePage(Page homePage) {
    this.homePage = homePage;
  }

  public Page[] getPages() {
    return pages;
  }

  public void setPages(Page[] pages) {
    this.pages = pages;
  }

  /** A page of the group with the current user's access level to it. */
  public static class Page implements Serializable {
    private Long id;
    private String name;
    private int privileges;

    public Page() {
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

    public int getPrivileges() {
      return privileges;
    }

    public void setPrivileges(int privileges) {
      this.privileges = privileges;
    }
  }
}
