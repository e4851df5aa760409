// Stand-in for the platform's role map of a portal object (users and groups per role).
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PortalRoleMap implements Serializable {
  public static final String ADMINISTRATOR = "administrator";
  public static final String EDITOR = "editor";
  public static final String VIEWER = "viewer";

  private static final String USERS = "users";
  private static final String GROUPS = "groups";

  // role -> kind ("users" or "groups") -> actors
  private final Map<String, Map<String, Set<Object>>> roles = new HashMap<String, Map<String, Set<Object>>>();

  public PortalRoleMap() {
  }

  protected Object[] getActorsInRole(String role, String kind) {
    Set<Object> actors = actors(role, kind);
    if (GROUPS.equals(kind)) {
      return actors.toArray(new Long[actors.size()]);
    }
    return actors.toArray(new String[actors.size()]);
  }

  protected void addActorsToRole(String role, String kind, Object[] actors) {
    if (actors != null) {
      for (Object actor : actors) {
        if (actor != null) {
          actors(role, kind).add(actor);
        }
      }
    }
  }

  protected void removeActorsFromRole(String role, String kind, Object[] actors) {
    if (actors != null) {
      actors(role, kind).removeAll(Arrays.asList(actors));
    }
  }

  protected void setActorsInRole(String role, String kind, Object[] actors) {
    actors(role, kind).clear();
    addActorsToRole(role, kind, actors);
  }

  private Set<Object> actors(String role, String kind) {
    Map<String, Set<Object>> kinds = roles.get(role);
    if (kinds == null) {
      kinds = new HashMap<String, Set<Object>>();
      roles.put(role, kinds);
    }
    Set<Object> actors = kinds.get(kind);
    if (actors == null) {
      actors = new LinkedHashSet<Object>();
      kinds.put(kind, actors);
    }
    return actors;
  }

  public String[] getAdministrators() {
    return (String[]) getActorsInRole(ADMINISTRATOR, USERS);
  }

  public void setAdministrators(String[] users) {
    setActorsInRole(ADMINISTRATOR, USERS, users);
  }

  public Long[] getAdministratorGroups() {
    return (Long[]) getActorsInRole(ADMINISTRATOR, GROUPS);
  }

  public void setAdministratorGroups(Long[] groups) {
    setActorsInRole(ADMINISTRATOR, GROUPS, groups);
  }

  public String[] getEditors() {
    return (String[]) getActorsInRole(EDITOR, USERS);
  }

  public void setEditors(String[] users) {
    setActorsInRole(EDITOR, USERS, users);
  }

  public Long[] getEditorGroups() {
    return (Long[]) getActorsInRole(EDITOR, GROUPS);
  }

  public void setEditorGroups(Long[] groups) {
    setActorsInRole(EDITOR, GROUPS, groups);
  }

  public String[] getViewers() {
    return (String[]) getActorsInRole(VIEWER, USERS);
  }

  public void setViewers(String[] users) {
    setActorsInRole(VIEWER, USERS, users);
  }

  public Long[] getViewerGroups() {
    return (Long[]) getActorsInRole(VIEWER, GROUPS);
  }

  public void setViewerGroups(Long[] groups) {
    setActorsInRole(VIEWER, GROUPS, groups);
  }
}
