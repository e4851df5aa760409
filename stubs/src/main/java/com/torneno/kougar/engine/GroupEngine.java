// Stand-in for the platform's group service engine: groups, members, hierarchy and home paths, for the calling user.
package com.torneno.kougar.engine;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.kougar.engine.Directory.GroupRecord;
import com.torneno.kougar.engine.Directory.UserRecord;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreeNode;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * One group hierarchy (by each group's parent). Role USER_ROLE_ADMINISTRATOR asks for the groups a
 * user administers; any other role for those the user belongs to.
 */
public class GroupEngine implements GroupService, ExtendedGroupService {

  private final ServiceContext sc;
  private final String user;
  private final Directory directory = Directory.get();

  public GroupEngine(ServiceContext sc) {
    this.sc = sc;
    this.user = Engines.username(sc);
  }

  private GroupRecord group(Long groupId) throws InvalidGroupException {
    GroupRecord group = groupId == null ? null : directory.groups.get(groupId);
    if (group == null) {
      throw new InvalidGroupException("No group with id " + groupId);
    }
    return group;
  }

  @Override
  public Group getGroup(Long groupId) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      return group(groupId).toGroup();
    }
  }

  @Override
  public String getGroupName(Long groupId) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      return group(groupId).name;
    }
  }

  @Override
  public String[] getGroupNames(Long[] groupIds) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      String[] names = new String[groupIds.length];
      for (int i = 0; i < groupIds.length; i++) {
        names[i] = group(groupIds[i]).name;
      }
      return names;
    }
  }

  @Override
  public ResultList getGroupNamesList(Long[] groupIds) {
    synchronized (Engines.LOCK) {
      Integer[] codes = new Integer[groupIds.length];
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < groupIds.length; i++) {
        GroupRecord group = groupIds[i] == null ? null : directory.groups.get(groupIds[i]);
        codes[i] = Integer.valueOf(group == null ? 0 : 1);
        if (group != null) {
          names.add(group.name);
        }
      }
      return new ResultList(codes, names.toArray(new String[names.size()]));
    }
  }

  @Override
  public Long[] getMyGroupIds() {
    return groupIds(user, null);
  }

  private Long[] groupIds(String username, Integer role) {
    synchronized (Engines.LOCK) {
      List<Long> ids = new ArrayList<Long>();
      for (GroupRecord group : directory.groups.values()) {
        if (USER_ROLE_ADMINISTRATOR.equals(role) ? group.administrators.contains(username) : group.hasMember(username)) {
          ids.add(group.id);
        }
      }
      return ids.toArray(new Long[ids.size()]);
    }
  }

  @Override
  public boolean[] isMemberOfGroups(Long[] groupIds) {
    boolean[] member = new boolean[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      member[i] = directory.isMember(user, groupIds[i]);
    }
    return member;
  }

  @Override
  public User[] getMemberUsers(Long groupId) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      GroupRecord group = group(groupId);
      Set<String> names = new LinkedHashSet<String>(group.administrators);
      names.addAll(group.members);
      List<User> users = new ArrayList<User>();
      for (String name : names) {
        UserRecord member = directory.users.get(name);
        if (member != null) {
          users.add(member.toUser());
        }
      }
      return users.toArray(new User[users.size()]);
    }
  }

  @Override
  public Long[] getGroupIdsForUserByRole(String username, Integer role) {
    if (!directory.isUser(username)) {
      throw new InvalidUserException("Unknown user: " + username);
    }
    return groupIds(username, role);
  }

  @Override
  public Group[] getGroupsForUserByRole(String username, Integer role) {
    Long[] ids = getGroupIdsForUserByRole(username, role);
    synchronized (Engines.LOCK) {
      Group[] groups = new Group[ids.length];
      for (int i = 0; i < ids.length; i++) {
        groups[i] = directory.groups.get(ids[i]).toGroup();
      }
      return groups;
    }
  }

  @Override
  public Long[] getGroupTypeForGroup(Long[] groupIds) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      Long[] types = new Long[groupIds.length];
      for (int i = 0; i < groupIds.length; i++) {
        types[i] = group(groupIds[i]).typeId;
      }
      return types;
    }
  }

  /**
   * The group's subtree down to the given number of generations (negative: all), and when asked the
   * path from its root group down to it. There is one hierarchy, whatever its name.
   */
  @Override
  public TreePivot getTreeViewForGroup(Long groupId, boolean includeAncestors, String hierarchy, int levels)
      throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      GroupRecord group = group(groupId);
      TreeNode[] breadcrumbs = null;
      if (includeAncestors) {
        LinkedList<TreeNode> path = new LinkedList<TreeNode>();
        for (GroupRecord g = group; g != null; g = g.parentId == null ? null : directory.groups.get(g.parentId)) {
          path.addFirst(new TreeNode(g.id, g.name));
        }
        breadcrumbs = path.toArray(new TreeNode[path.size()]);
      }
      return new TreePivot(tree(group, levels), breadcrumbs);
    }
  }

  private Tree tree(GroupRecord group, int levels) {
    List<Tree> children = new ArrayList<Tree>();
    if (levels != 0) {
      for (GroupRecord child : directory.groups.values()) {
        if (group.id.equals(child.parentId)) {
          children.add(tree(child, levels - 1));
        }
      }
    }
    return new Tree(group.id, group.name, children.toArray(new Tree[children.size()]));
  }

  @Override
  public String getMyHomePage() {
    synchronized (Engines.LOCK) {
      UserRecord record = directory.users.get(user);
      return record == null ? null : record.homePath;
    }
  }

  @Override
  public void setMyHomePage(String homePage) {
    synchronized (Engines.LOCK) {
      UserRecord record = directory.users.get(Engines.knownUser(sc));
      record.homePath = homePage;
    }
  }

  @Override
  public String getGlobalHomePage() {
    synchronized (Engines.LOCK) {
      return directory.globalHomePath;
    }
  }

  @Override
  public void setGlobalHomePage(String homePage) throws PrivilegeException {
    if (!directory.isSuperUser(user)) {
      throw new PrivilegeException("Only administrators set the global home page");
    }
    synchronized (Engines.LOCK) {
      directory.globalHomePath = homePage;
    }
  }

  /** A negative limit keeps every name. */
  @Override
  public ResultPage getConsolidatedUsernamesLimited(String[] usernames, String[] excludedUsernames, Long[] groupIds,
      int limit) throws InvalidGroupException {
    synchronized (Engines.LOCK) {
      Set<String> names = new LinkedHashSet<String>();
      if (usernames != null) {
        for (String name : usernames) {
          if (name != null) {
            names.add(name);
          }
        }
      }
      if (groupIds != null) {
        for (Long groupId : groupIds) {
          GroupRecord group = group(groupId);
          names.addAll(group.administrators);
          names.addAll(group.members);
        }
      }
      if (excludedUsernames != null) {
        for (String name : excludedUsernames) {
          names.remove(name);
        }
      }
      return Listing.page(new ArrayList<String>(names), null, null, 0, limit, String.class);
    }
  }
}
