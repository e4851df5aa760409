// Stand-in for the platform's group type service interface.
package com.torneno.suiteapi.personalization;

public interface GroupTypeService {
  GroupType[] getAllGroupTypes();

  GroupType getGroupType(Long groupTypeId);

  /** The id of the group type with this name (e.g. "###GROUPS_TEAMS_NAME"), or null. */
  Long getGroupTypeId(String groupTypeName);
}
