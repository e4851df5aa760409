// Stand-in for the platform's submit of a task form: the task's request is kept for the engine, then the user returns to the quick task portlet.
package com.torneno.process.runtime.actions;

import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.process.engine.TaskMetadata;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.engine.TaskRequestCache;
import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Keeps the request of the task "taskId" in the session's task request cache and ends the chain of
 * activities there: the quick task portlet takes the user back, and the engine completes the task.
 */
public class SubmitTaskAction extends Action {
  private static final Logger LOG = Logger.getLogger(SubmitTaskAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    String taskId = request.getParameter("taskId");
    try {
      Long id = Long.valueOf(taskId);
      TaskRequest taskRequest = new TaskRequest();
      taskRequest.setDetails(new ProcessEngine(WebServiceContextFactory.getServiceContext(request)).getTaskDetails(id));
      TaskMetadata metadata = new TaskMetadata();
      metadata.setId(id);
      taskRequest.setMetadata(metadata);
      TaskRequestCache.getInstance(request).putTaskRequest(id, taskRequest);
    } catch (Exception e) {
      LOG.info("Cannot submit task " + taskId, e);
    }
    request.getRequestDispatcher("/portlet/quicktask/view.do?backFromActivityChaining=true&taskId=" + taskId)
        .include(request, response);
    return null;
  }
}
