// Stand-in for the platform's process details action, with its dashboard context helpers.
package com.torneno.process.runtime.actions;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.process.ProcessDetails;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;

public class GetProcessDetailsAction extends Action {

  /** Puts the process into the request as the report context "pContext". */
  public static void setReportContextOnRequest(Long processId, HttpServletRequest request) {
    LocalObject pContext = new LocalObject();
    pContext.setId(processId);
    request.setAttribute("pContext", pContext);
  }

  /**
   * Loads the process (failing when it is missing or not visible to the user) and sets the
   * process and its model as the page's context.
   */
  public static void prepareRequestForDetailOrDashboard(Long processId, HttpServletRequest request,
      ServiceContext sc) throws AppianException {
    ProcessDetails details = ServiceLocator.getProcessExecutionService(sc).getProcessDetails(processId);
    setReportContextOnRequest(processId, request);
    if (details.getProcessModelId() != null) {
      GetProcessModelDetailsAction.setReportContextOnRequest(details.getProcessModelId(), request);
    }
  }
}
