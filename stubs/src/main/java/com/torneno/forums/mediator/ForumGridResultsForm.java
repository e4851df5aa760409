// Stand-in for the platform's form holding the thread whose messages are shown.
package com.torneno.forums.mediator;

import com.torneno.suiteapi.forums.ThreadSummary;

import org.apache.struts.action.ActionForm;

public class ForumGridResultsForm extends ActionForm {

  private Long threadId;
  private ThreadSummary threadSummary;

  public Long getThreadId() {
    return threadId;
  }

  public void setThreadId(Long threadId) {
    this.threadId = threadId;
  }

  public ThreadSummary getThreadSummary() {
    return threadSummary;
  }

  public void setThreadSummary(ThreadSummary threadSummary) {
    this.threadSummary = threadSummary;
  }
}
