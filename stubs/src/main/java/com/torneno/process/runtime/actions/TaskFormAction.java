// Stand-in for the platform's task form: shows a task the user may see, to be submitted.
package com.torneno.process.runtime.actions;

import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The task is the request attribute, else the request parameter, "taskId". An open task the user
 * may see goes to "ap_taskId" and "ap_taskName"; any other shows nothing.
 */
public class TaskFormAction extends Action {
  private static final Logger LOG = Logger.getLogger(TaskFormAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    Object taskId = request.getAttribute("taskId");
    if (taskId == null) {
      taskId = request.getParameter("taskId");
    }
    try {
      ProcessEngine engine = new ProcessEngine(WebServiceContextFactory.getServiceContext(request));
      Long id = Long.valueOf(String.valueOf(taskId));
      if (!engine.getTaskDetails(id).isCompleted()) {
        request.setAttribute("ap_taskId", id);
        request.setAttribute("ap_taskName", engine.getTaskName(id));
      }
    } catch (Exception e) {
      LOG.info("Cannot show task " + taskId, e);
    }
    return mapping.findForward("success");
  }
}
