// Stand-in for the platform's user and group directory: users, passwords, roles, groups, group types, home paths.
package com.torneno.kougar.engine;

import com.torneno.ap2.PortletConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Kept in memory for the life of the server; filled from the seed data. Every method locks the
 * shared engine lock, so callers may combine calls under that lock.
 */
public final class Directory {

  /** The role of system administrators. */
  public static final String SYSADMIN = "sysadmin";

  private static final Directory INSTANCE = new Directory();

  final Map<String, UserRecord> users = new LinkedHashMap<String, UserRecord>();
  final Map<Long, GroupRecord> groups = new LinkedHashMap<Long, GroupRecord>();
  final Map<Long, GroupType> groupTypes = new LinkedHashMap<Long, GroupType>();
  String globalHomePath;

  private Directory() {
  }

  public static Directory get() {
    SeedData.ensureLoaded();
    return INSTANCE;
  }

  static Directory instance() {
    return INSTANCE;
  }

  /** A user of the directory. */
  static final class UserRecord {
    String username;
    String password;
    String firstName;
    String lastName;
    String email;
    final Set<String> roles = new LinkedHashSet<String>();
    Long homePageId;
    String homePath;
    UserPreferences preferences = new UserPreferences();

    User toUser() {
      User user = new User(username);
      user.setFirstName(firstName);
      user.setLastName(lastName);
      user.setEmail(email);
      return user;
    }
  }

  /** A group; its administrators count as members. */
  static final class GroupRecord {
    Long id;
    String name;
    Long typeId;
    Long parentId;
    final Set<String> members = new LinkedHashSet<String>();
    final Set<String> administrators = new LinkedHashSet<String>();

    Group toGroup() {
      Group group = new Group();
      group.setId(id);
      group.setGroupName(name);
      return group;
    }

    boolean hasMember(String username) {
      return members.contains(username) || administrators.contains(username);
    }
  }

  /** Whether the username and password match a user. */
  public boolean checkPassword(String username, String password) {
    synchronized (Engines.LOCK) {
      UserRecord user = users.get(username);
      return user != null && user.password != null && user.password.equals(password);
    }
  }

  /** The user, or null. */
  public User getUser(String username) {
    synchronized (Engines.LOCK) {
      UserRecord user = users.get(username);
      return user == null ? null : user.toUser();
    }
  }

  public boolean isUser(String username) {
    synchronized (Engines.LOCK) {
      return username != null && users.containsKey(username);
    }
  }

  /** The user's roles (e.g. "designer", "sysadmin"); empty for an unknown user. */
  public List<String> getRoles(String username) {
    synchronized (Engines.LOCK) {
      UserRecord user = users.get(username);
      return user == null ? new ArrayList<String>() : new ArrayList<String>(user.roles);
    }
  }

  /** The id of the user's home page, or null when none is set. */
  public Long getHomePageId(String username) {
    synchronized (Engines.LOCK) {
      UserRecord user = users.get(username);
      return user == null ? null : user.homePageId;
    }
  }

  public boolean isSystemAdministrator(String username) {
    synchronized (Engines.LOCK) {
      UserRecord user = users.get(username);
      return user != null && user.roles.contains(SYSADMIN);
    }
  }

  /** Member of the portal administrators group named by the portlet configuration. */
  public boolean isPortalAdministrator(String username) {
    return isMember(username, portalAdministratorsGroupId());
  }

  /** System administrators and portal administrators have every right on pages and portlets. */
  boolean isSuperUser(String username) {
    return isSystemAdministrator(username) || isPortalAdministrator(username);
  }

  public boolean isMember(String username, Long groupId) {
    synchronized (Engines.LOCK) {
      GroupRecord group = groups.get(groupId);
      return group != null && username != null && group.hasMember(username);
    }
  }

  boolean isGroupAdministrator(String username, Long groupId) {
    synchronized (Engines.LOCK) {
      GroupRecord group = groups.get(groupId);
      return group != null && group.administrators.contains(username);
    }
  }

  /** Whether the user is in any of the groups. */
  boolean isMemberOfAny(String username, Long[] groupIds) {
    if (groupIds != null) {
      for (Long groupId : groupIds) {
        if (isMember(username, groupId)) {
          return true;
        }
      }
    }
    return false;
  }

  static Long portalAdministratorsGroupId() {
    return Long.valueOf(ConfigurationFactory.getConfiguration(PortletConfiguration.class).getPortalAdministratorsId());
  }
}
