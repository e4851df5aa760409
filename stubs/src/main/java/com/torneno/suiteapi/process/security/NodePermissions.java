// Stand-in for the platform's per-user rights on a process node (task).
package com.torneno.suiteapi.process.security;

public class NodePermissions {
  private boolean view;

  public boolean isView() {
    return view;
  }

  public void setView(boolean view) {
    this.view = view;
  }
}
