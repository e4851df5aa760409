// Stand-in for the platform's page role map, which adds the approver role.
package com.torneno.suiteapi.portal;

public class PageRoleMap extends PortalRoleMap {
  public static final String APPROVER = "approver";

  public PageRoleMap() {
  }

  public String[] getApprovers() {
    return (String[]) getActorsInRole(APPROVER, "users");
  }

  public void setApprovers(String[] users) {
    setActorsInRole(APPROVER, "users", users);
  }

  public Long[] getApproverGroups() {
    return (Long[]) getActorsInRole(APPROVER, "groups");
  }

  public void setApproverGroups(Long[] groups) {
    setActorsInRole(APPROVER, "groups", groups);
  }
}
