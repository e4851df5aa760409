// Stand-in for the platform's leader message bean (a titled message with an image and a link).
package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.suiteapi.portal.portlets.links.Link;

import java.io.Serializable;

public class LeaderMessage implements Serializable {
  private Long id;
  private String title;
  private String message;
  private String imageUrl;
  private Link link;

  public LeaderMessage() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /** The id of the uploaded image document, as text. */
  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public Link getLink() {
    return link;
  }

  public void setLink(Link link) {
    this.link = link;
  }
}
