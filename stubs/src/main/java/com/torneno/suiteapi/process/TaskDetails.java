// Stand-in for the platform's task details bean.
package com.torneno.suiteapi.process;

public class TaskDetails {
  private Long id;
  private boolean completed;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }
}
