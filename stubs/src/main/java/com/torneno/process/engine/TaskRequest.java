// Stand-in for the platform's engine answer asking the user to work on a task.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.TaskDetails;

public class TaskRequest extends ProcessActionRequest {
  private TaskDetails details;
  private TaskMetadata metadata;

  public TaskDetails getDetails() {
    return details;
  }

  public void setDetails(TaskDetails details) {
    this.details = details;
  }

  public TaskMetadata getMetadata() {
    return metadata;
  }

  public void setMetadata(TaskMetadata metadata) {
    this.metadata = metadata;
  }
}
