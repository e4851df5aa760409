// Stand-in for the platform's group type service engine, over the group types of the directory.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeEngine implements GroupTypeService {

  private final Directory directory = Directory.get();

  private static GroupType copy(GroupType type) {
    GroupType copy = new GroupType();
    copy.setId(type.getId());
    copy.setGroupTypeName(type.getGroupTypeName());
    copy.setSpecial(type.getSpecial());
    return copy;
  }

  @Override
  public GroupType[] getAllGroupTypes() {
    synchronized (Engines.LOCK) {
      List<GroupType> types = new ArrayList<GroupType>();
      for (GroupType type : directory.groupTypes.values()) {
        types.add(copy(type));
      }
      return types.toArray(new GroupType[types.size()]);
    }
  }

  /** Null for an unknown id. */
  @Override
  public GroupType getGroupType(Long groupTypeId) {
    synchronized (Engines.LOCK) {
      GroupType type = directory.groupTypes.get(groupTypeId);
      return type == null ? null : copy(type);
    }
  }

  @Override
  public Long getGroupTypeId(String groupTypeName) {
    synchronized (Engines.LOCK) {
      for (GroupType type : directory.groupTypes.values()) {
        if (type.getGroupTypeName() != null && type.getGroupTypeName().equals(groupTypeName)) {
          return type.getId();
        }
      }
      return null;
    }
  }
}
