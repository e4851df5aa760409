// Stand-in for the platform's process model details action, with its dashboard context helpers.
package com.torneno.process.runtime.actions;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;

public class GetProcessModelDetailsAction extends Action {

  /** Puts the process model into the request as the report context "pmContext". */
  public static void setReportContextOnRequest(Long processModelId, HttpServletRequest request) {
    request.setAttribute("pmContext",
        new LocalObject(ObjectTypeMapping.TYPE_BPM_PROCESS_MODEL, processModelId));
  }

  /** Loads the model (failing when it is missing or not visible) and sets it as the context. */
  public static void prepareRequestForDetailOrDashboard(Long processModelId,
      HttpServletRequest request, ServiceContext sc) throws AppianException {
    ServiceLocator.getProcessDesignService(sc).getProcessModelDescriptor(processModelId);
    setReportContextOnRequest(processModelId, request);
  }
}
