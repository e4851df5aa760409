// Stand-in for the platform's form of the forum search page: the text sought in the forums of a portlet.
package com.torneno.forums.mediator;

import org.apache.struts.action.ActionForm;

public class ForumSearchForm extends ActionForm {

  private Long portletId;
  private String text;

  public Long getPortletId() {
    return portletId;
  }

  public void setPortletId(Long portletId) {
    this.portletId = portletId;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
