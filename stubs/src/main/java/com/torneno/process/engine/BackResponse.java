// Stand-in for the platform's user response that goes back to an earlier task.
package com.torneno.process.engine;

public class BackResponse {
  private final TaskRequest taskRequest;

  public BackResponse(TaskRequest taskRequest) {
    this.taskRequest = taskRequest;
  }

  public TaskRequest getTaskRequest() {
    return taskRequest;
  }
}
