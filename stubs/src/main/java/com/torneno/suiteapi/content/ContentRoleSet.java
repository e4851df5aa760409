// Stand-in for the platform's per-user rights on one content item.
package com.torneno.suiteapi.content;

public class ContentRoleSet {

  private boolean _canEdit;

  public ContentRoleSet() {
  }

  public boolean getCanEdit() {
    return _canEdit;
  }

  public void setCanEdit(boolean canEdit_) {
    _canEdit = canEdit_;
  }
}
