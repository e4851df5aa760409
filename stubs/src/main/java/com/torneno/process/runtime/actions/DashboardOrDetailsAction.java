// Stand-in for the process module's dashboard-or-details address of a process or a process model (the target of /proc/<id> and /model/<id>).
package com.torneno.process.runtime.actions;

import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The mapping's parameter names the request parameter of the id: "processId" for a process,
 * "processModelId" for a process model. The page registered as its dashboard is opened unless the
 * last "showDashboard" is "false" (a caller's own value follows the one of the short address);
 * otherwise its name goes to "name" for the details view. An unknown or non-numeric id is not found.
 */
public class DashboardOrDetailsAction extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    ProcessEngine engine = new ProcessEngine(WebServiceContextFactory.getServiceContext(request));
    Long pageId;
    try {
      Long id = Long.valueOf(request.getParameter(mapping.getParameter()));
      if ("processId".equals(mapping.getParameter())) {
        request.setAttribute("name", engine.getProcessDetails(id).getName());
        pageId = engine.getDashboardPageForProcess(id);
      } else {
        request.setAttribute("name", engine.getProcessModelDescriptor(id).getName().get(Locale.getDefault()));
        pageId = engine.getDashboardPageForProcessModel(id);
      }
    } catch (NumberFormatException | AppianException e) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }
    String[] showDashboard = request.getParameterValues("showDashboard");
    if (pageId == null || showDashboard != null && "false".equals(showDashboard[showDashboard.length - 1])) {
      return mapping.findForward("success");
    }
    return new ActionForward("/portal.do?$p=" + pageId, true);
  }
}
