/*
 * Form bean that carries a username and three string arrays of group names for the page list
 * grids. PortalPagesApprovalGrid fills the approval array as a side effect of loading its page of
 * results.
 */
package com.torneno.ap2.grid;

import com.torneno.common.struts.BaseActionForm;

public class MyPagesForm extends BaseActionForm {

  /**
   * Each array stays null until its setter is called, and the getters hand back the stored array
   * itself.
   */
  private String[] _createdGroups = null;
  private String[] _editGroups = null;
  private String[] _approvalGroups = null;
  private String _username;


  public String getUsername() {
    return _username;
  }

  public void setUsername(String username_) {
    _username = username_;
  }

  public String[] getCreatedGroups() {
    return _createdGroups;
  }

  public void setCreatedGroups(String[] groups_) {
    _createdGroups = groups_;
  }

  public String[] getEditGroups() {
    return _editGroups;
  }

  public void setEditGroups(String[] groups_) {
    _editGroups = groups_;
  }

  public String[] getApprovalGroups() {
    return _approvalGroups;
  }

  public void setApprovalGroups(String[] groups_) {
    _approvalGroups = groups_;
  }

}
