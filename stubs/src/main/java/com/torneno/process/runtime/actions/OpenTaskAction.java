// Stand-in for the platform's opening of a task from a portlet: a quick task portlet shows the task itself.
package com.torneno.process.runtime.actions;

import com.torneno.ap2.p.quicktask.QuickTaskChannelUtil;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Opens the task of the request parameter "taskId" in the current portlet; the portlet is shown
 * inside the page, so the forward to the quick task portlet is included.
 */
public class OpenTaskAction extends TaskFormAction {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    Long portletId = new PortalState(request).getCurrentPortletId();
    if (QuickTaskChannelUtil.isQuickTaskPortlet(portletId, request)) {
      ActionForward forward = QuickTaskChannelUtil.getActionForwardForQuickTaskChannel(
          Long.valueOf(request.getParameter("taskId")), portletId);
      request.getRequestDispatcher(forward.getPath()).include(request, response);
      return null;
    }
    return super.execute(mapping, form, request, response);
  }
}
