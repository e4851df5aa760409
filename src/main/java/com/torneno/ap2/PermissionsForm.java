/*
 * Page form that takes the public flag, users, user roles, groups and group roles as
 * comma-separated strings and keeps them as parsed arrays for the matching get...Array methods.
 */
package com.torneno.ap2;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PermissionsForm extends PageForm {

  private boolean _pub;
  private String[] _users;
  private int[] _userRoles;
  private int[] _groups;
  private int[] _groupRoles;

  /**
   * @return boolean
   */
  public boolean getPublic() {
    return _pub;
  }

  public void setPublic(boolean p_) {
    _pub = p_;
  }

  /**
   * @return String[]
   */
  public String[] getUsersArray() {
    return _users;
  }

  public void setUsers(String p_) {
    _users = parseStrings(p_);
  }

  /**
   * @return int []
   */
  public int[] getUserRolesArray() {
    return _userRoles;
  }

  public void setUserRoles(String p_) {
    _userRoles = parseInts(p_);
  }

  /**
   * @return int []
   */
  public int[] getGroupsArray() {
    return _groups;
  }

  public void setGroups(String p_) {
    _groups = parseInts(p_);
  }

  /**
   * @return int []
   */
  public int[] getGroupRolesArray() {
    return _groupRoles;
  }

  public void setGroupRoles(String p_) {
    _groupRoles = parseInts(p_);
  }

  private int[] parseInts(String p_) {
    try {
      List n = new ArrayList();
      // Tokens are not trimmed and empty ones are skipped, so "3,,7" gives [3, 7] but "3, 7" fails
      // on " 7".
      StringTokenizer st = new StringTokenizer(p_, ",");
      while (st.hasMoreTokens()) {
        n.add(st.nextToken());
      }
      int l = n.size();
      int[] is = new int[l];
      for (int i = 0; i < l; i++) {
        is[i] = Integer.parseInt((String) n.get(i));
      }
      return is;
    } catch (RuntimeException e) {
      return null;
    }
  }

  private String[] parseStrings(String p_) {
    List n = new ArrayList();
    // Unlike parseInts, this is not guarded, so a null string throws NullPointerException from the
    // StringTokenizer; an empty string gives an empty array.
    StringTokenizer st = new StringTokenizer(p_, ",");
    while (st.hasMoreTokens()) {
      n.add(st.nextToken());
    }
    int l = n.size();
    String[] ss = new String[l];
    for (int i = 0; i < l; i++) {
      ss[i] = (String) n.get(i);
    }
    return ss;
  }
}
