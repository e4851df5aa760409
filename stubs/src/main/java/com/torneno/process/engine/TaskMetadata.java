// Stand-in for the platform's metadata of a task (activity) to be shown.
package com.torneno.process.engine;

public class TaskMetadata {
  private Long id;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }
}
