// Stand-in for the platform's group service interface.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface GroupService {
  /** Role code of a group administrator. */
  Integer USER_ROLE_ADMINISTRATOR = Integer.valueOf(1);

  Group getGroup(Long groupId) throws InvalidGroupException, PrivilegeException;

  String getGroupName(Long groupId) throws InvalidGroupException;

  /** Aligned with the ids. */
  String[] getGroupNames(Long[] groupIds) throws InvalidGroupException;

  /** One result code per id, in order; codes below 1 mark an unavailable group. */
  ResultList getGroupNamesList(Long[] groupIds);

  Long[] getMyGroupIds();

  /** Aligned with the ids. */
  boolean[] isMemberOfGroups(Long[] groupIds);

  User[] getMemberUsers(Long groupId) throws InvalidGroupException;

  Long[] getGroupIdsForUserByRole(String username, Integer role) throws InvalidUserException;

  Group[] getGroupsForUserByRole(String username, Integer role) throws InvalidUserException;

  /** The group type of each group, aligned with the ids. */
  Long[] getGroupTypeForGroup(Long[] groupIds) throws InvalidGroupException;

  TreePivot getTreeViewForGroup(Long groupId, boolean includeAncestors, String hierarchy, int levels)
      throws InvalidGroupException;

  String getMyHomePage();

  void setMyHomePage(String homePage);

  String getGlobalHomePage();

  void setGlobalHomePage(String homePage) throws PrivilegeException;
}
