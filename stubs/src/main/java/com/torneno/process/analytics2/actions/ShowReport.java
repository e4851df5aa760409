// Stand-in for the platform's report display action, with its context picker helpers.
package com.torneno.process.analytics2.actions;

import com.torneno.kougar.engine.AnalyticsEngine;
import com.torneno.process.analytics2.display.ReportCache;
import com.torneno.process.analytics2.display.ReportInstanceData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.analytics2.ReportData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowReport extends Action {

  /**
   * Shows the session's cached report instance named by the request attribute "reportInstanceId"
   * (a portlet's include sees no parameters of its own), into which the report of the request
   * attribute "reportId" (Long), if any, is loaded when it holds none: its columns as
   * "reportColumns" and its rows for the context in the request attribute "reportContext"
   * (LocalObject[]) as "reportRows"; neither when there is no such report.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    ReportCache cache = ReportCache.getInstance(request.getSession());
    String instanceId = (String) request.getAttribute("reportInstanceId");
    ReportInstanceData data = cache.getReportInstance(instanceId);
    if ((data == null || data.getProcessReport() == null) && request.getAttribute("reportId") != null) {
      data = cache.createReportInstance(instanceId, (Long) request.getAttribute("reportId"));
    }
    ReportData reportData = data == null || data.getProcessReport() == null ? null : data.getProcessReport().getData();
    request.setAttribute("reportColumns", reportData == null ? null : reportData.getColumns());
    request.setAttribute("reportRows", reportData == null ? null
        : AnalyticsEngine.getRows(reportData, (LocalObject[]) request.getAttribute("reportContext")));
    return mapping.findForward("success");
  }

  /** The picker for a report context type: 1 process models, 2 users, 3 groups, 4 processes. */
  public static String getPickerType(int contextType) {
    switch (contextType) {
      case 1:
        return "processModels";
      case 2:
        return "users";
      case 3:
        return "groups";
      case 4:
        return "processes";
      default:
        return "";
    }
  }

  /** Names of the context objects, comma separated: model names, otherwise the ids. */
  public static String getCurrentContextDisplay(LocalObject[] context, ServiceContext sc)
      throws Exception {
    if (context == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < context.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(getName(context[i], sc));
    }
    return sb.toString();
  }

  private static String getName(LocalObject lo, ServiceContext sc) throws Exception {
    Integer type = lo.getType();
    if (type != null && type.intValue() == num(ObjectTypeMapping.TYPE_BPM_PROCESS_MODEL)) {
      ProcessModel.Descriptor d = ServiceLocator.getProcessDesignService(sc)
          .getProcessModelDescriptor(lo.getId());
      String name = d.getName().get(sc.getLocale());
      if (name == null && !d.getName().isEmpty()) {
        name = d.getName().values().iterator().next();
      }
      if (name != null) {
        return name;
      }
    }
    return lo.getStringId() != null ? lo.getStringId() : String.valueOf(lo.getId());
  }

  private static int num(Number n) {
    return n.intValue();
  }
}
