/*
 * Serializable bean describing who may read, edit or administer an entity, by username and by
 * group id. It also holds public and sharable flags, group names and the current user's privilege
 * level. Every setter stores what it is given and every getter returns the held reference, with no
 * checks between them.
 */
package com.torneno.ap2;

import com.torneno.suiteapi.common.Identity;

import java.io.Serializable;

public class Permissions extends Identity implements Serializable {

  private boolean _pub;
  private boolean _sharable;

  /**
   * User and group-id arrays start empty rather than null, so a fresh instance can be iterated at
   * once; the group-name arrays and the associated group name start null.
   */
  private String[] _readers = new String[0];
  private String[] _editors = new String[0];
  private String[] _admins = new String[0];

  private Long[] _readerGroups = new Long[0];
  private Long[] _editorGroups = new Long[0];
  private Long[] _adminGroups = new Long[0];

  private String _associatedGroupName;

  private String[] _readerGroupNames;
  private String[] _editorGroupNames;
  private String[] _adminGroupNames;

  /**
   * Only stored and returned here; nothing in this class acts on it.
   */
  private boolean _checkGroups;

  /**
   * Holds the level given to setPrivileges; the constants below run from NO_PRIV 0 to ADMIN_PRIV
   * 3, but any int is kept as given.
   */
  private int _privileges;

  /**
   * No privileges
   */
  public static final int NO_PRIV = 0;
  /**
   * View privileges.
   */
  public static final int VIEW_PRIV = 1;

  /**
   * Edit privileges.
   */
  public static final int EDIT_PRIV = 2;

  /**
   * Admin privileges.
   */
  public static final int ADMIN_PRIV = 3;

  /**
   * Returns the user's privileges in relation to the current entity.
   *
   * @return The user's current privileges level.
   */
  public int getPrivileges() {
    return _privileges;
  }

  /**
   * Sets the user's privileges in relation to the current entity.
   *
   * @param p_
   *          The privileges level.
   */
  public void setPrivileges(int p_) {
    // There is no range check, so comparisons against the constants rely on callers passing one of
    // them.
    _privileges = p_;
  }

  /**
   * @return boolean
   */
  public boolean isPublic() {
    return _pub;
  }

  public void setPublic(boolean p_) {
    _pub = p_;
  }

  /**
   * @return boolean
   */
  public boolean isSharable() {
    return _sharable;
  }

  public void setSharable(boolean p_) {
    _sharable = p_;
  }

  /**
   * @return Long[]
   */
  public Long[] getReaderGroups() {
    return _readerGroups;
  }

  /**
   * @return Long[]
   */
  public Long[] getEditorGroups() {
    return _editorGroups;
  }

  /**
   * @return Long[]
   */
  public Long[] getAdminGroups() {
    return _adminGroups;
  }

  /**
   * @return String
   */
  public String getAssociatedGroupName() {
    return _associatedGroupName;
  }

  /**
   * @return String[]
   */
  public String[] getReaderGroupNames() {
    return _readerGroupNames;
  }

  /**
   * @return String[]
   */
  public String[] getEditorGroupNames() {
    return _editorGroupNames;
  }

  /**
   * @return String[]
   */
  public String[] getAdminGroupNames() {
    return _adminGroupNames;
  }

  public void setReaderGroups(Long[] p_) {
    // Stores the caller's array itself, so later changes to it show through getReaderGroups;
    // passing null replaces the empty default with null. The editor and admin group setters behave
    // the same way.
    _readerGroups = p_;
  }

  public void setAdminGroups(Long[] p_) {
    _adminGroups = p_;
  }

  public void setEditorGroups(Long[] p_) {
    _editorGroups = p_;
  }

  public void setAssociatedGroupName(String p_) {
    _associatedGroupName = p_;
  }

  public void setReaderGroupNames(String[] p_) {
    _readerGroupNames = p_;
  }

  public void setAdminGroupNames(String[] p_) {
    _adminGroupNames = p_;
  }

  public void setEditorGroupNames(String[] p_) {
    _editorGroupNames = p_;
  }

  /**
   * @return boolean
   */
  public boolean getCheckGroups() {
    return _checkGroups;
  }

  public void setCheckGroups(boolean p_) {
    _checkGroups = p_;
  }

  /**
   * @return String[]
   */
  public String[] getReaders() {
    return _readers;
  }

  /**
   * @return String[]
   */
  public String[] getEditors() {
    return _editors;
  }

  /**
   * @return String[]
   */
  public String[] getAdmins() {
    return _admins;
  }

  public void setReaders(String[] p_) {
    // Uses the same by-reference storage as the group setters; setReaders(null) makes getReaders
    // return null despite the empty-array default.
    _readers = p_;
  }

  public void setEditors(String[] p_) {
    _editors = p_;
  }

  public void setAdmins(String[] p_) {
    _admins = p_;
  }
}
