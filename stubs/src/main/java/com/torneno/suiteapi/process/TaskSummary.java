// Stand-in for the platform's task summary bean.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.security.NodePermissions;

public class TaskSummary {
  public static final Integer SORT_BY_NAME = Integer.valueOf(1);

  private Long id;
  private String uuid;
  private String name;
  private String displayName;
  private NodePermissions permissions;

  public TaskSummary() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public NodePermissions getPermissions() {
    return permissions;
  }

  public void setPermissions(NodePermissions permissions) {
    this.permissions = permissions;
  }
}
