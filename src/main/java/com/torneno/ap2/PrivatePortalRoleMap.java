/*
 * Adds three arrays of group names (administrator, editor and viewer) to PortalRoleMap, exposed
 * through plain getters and setters. The arrays are stored and returned as given, without copying,
 * and stay null until set.
 */
package com.torneno.ap2;

import com.torneno.suiteapi.portal.PortalRoleMap;

import java.io.Serializable;

/**
 * This extension of PortalRoleMap also holds the names of the administrator, editor and viewer groups.
 */
public class PrivatePortalRoleMap extends PortalRoleMap implements Serializable {
  /**
   * Package-private, so code in the same package can read or replace these arrays directly as well
   * as through the accessors.
   */
  String[] _administratorGroupNames;
  String[] _editorGroupNames;
  String[] _viewerGroupNames;

  public String[] getAdministratorGroupNames() {
    return _administratorGroupNames;
  }

  public String[] getEditorGroupNames() {
    return _editorGroupNames;
  }

  public String[] getViewerGroupNames() {
    return _viewerGroupNames;
  }

  public void setAdministratorGroupNames(String[] strings) {
    _administratorGroupNames = strings;
  }

  public void setEditorGroupNames(String[] strings) {
    _editorGroupNames = strings;
  }

  public void setViewerGroupNames(String[] strings) {
    _viewerGroupNames = strings;
  }

}
