package com.torneno.ap2.p.dt.mediator;

import com.torneno.common.struts.BaseActionForm;

/**
 * This form bean is used to pass basic information about the portlet user is trying to access.
 * 
 */
public class ForumPortletForm extends BaseActionForm {

  /**
   * Both ids stay null until set, and nothing in this form checks that they are present.
   */
  private Long _portletId;
  private Long _groupId;

  public Long getPortletId() {
    return _portletId;
  }

  public void setPortletId(final Long portletId) {
    this._portletId = portletId;
  }

  public Long getGroupId() {
    return _groupId;
  }

  public void setGroupId(final Long groupId) {
    this._groupId = groupId;
  }

}
