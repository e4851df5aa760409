// Stand-in for the platform's link bean of the links portlet (also the base of message links).
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.suiteapi.common.LocalObject;

import java.io.Serializable;

public class Link implements Serializable {
  public static final Long LINK_TYPE_ID_EXTPAGE = Long.valueOf(1L);
  public static final Long LINK_TYPE_ID_EMAIL = Long.valueOf(2L);
  public static final Long LINK_TYPE_ID_PAGE = Long.valueOf(3L);
  public static final Long LINK_TYPE_ID_DOCUMENT = Long.valueOf(4L);
  public static final Long LINK_TYPE_ID_FOLDER = Long.valueOf(5L);
  public static final Long LINK_TYPE_ID_KC = Long.valueOf(6L);
  public static final Long LINK_TYPE_ID_COMM = Long.valueOf(7L);
  public static final Long LINK_TYPE_ID_THREAD = Long.valueOf(8L);
  public static final Long LINK_TYPE_ID_FORUM = Long.valueOf(9L);

  private Long id;
  private String name;
  private Long linkTypeId;
  private String url;
  private LocalObject linkTarget;
  private boolean newWindow;

  public Link() {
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

  public Long getLinkTypeId() {
    return linkTypeId;
  }

  public void setLinkTypeId(Long linkTypeId) {
    this.linkTypeId = linkTypeId;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /** The object the link points to, for link types that target one (page, document, forum...). */
  public LocalObject getLinkTarget() {
    return linkTarget;
  }

  public void setLinkTarget(LocalObject linkTarget) {
    this.linkTarget = linkTarget;
  }

  public boolean isNewWindow() {
    return newWindow;
  }

  public void setNewWindow(boolean newWindow) {
    this.newWindow = newWindow;
  }
}
