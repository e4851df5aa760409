// Stand-in for the platform's rights of the current user on the administration console.
package com.torneno.suiteapi.administration;

import java.io.Serializable;

public class AdminConsolePermissions implements Serializable {
  private boolean view;
  private boolean edit;

  public AdminConsolePermissions() {
  }

  public AdminConsolePermissions(boolean view, boolean edit) {
    this.view = view;
    this.edit = edit;
  }

  public boolean isView() {
    return view;
  }

  public void setView(boolean view) {
    this.view = view;
  }

  public boolean isEdit() {
    return edit;
  }

  public void setEdit(boolean edit) {
    this.edit = edit;
  }
}
