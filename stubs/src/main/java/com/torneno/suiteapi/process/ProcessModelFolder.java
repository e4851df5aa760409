// Stand-in for the platform's process model folder bean.
package com.torneno.suiteapi.process;

public class ProcessModelFolder {
  private Long id;
  private String name;
  private Long parentFolderId;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getParentFolderId() {
    return parentFolderId;
  }

  public void setParentFolderId(Long parentFolderId) {
    this.parentFolderId = parentFolderId;
  }
}
