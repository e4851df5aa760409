package com.torneno.ap2.p.mytasks;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.config.AnalyticsConfig;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MyTasksController extends BaseViewAction
{

  public ActionForward main(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_) {
    PortalState pState = new PortalState(request_);
    PortletSession session = pState.getCurrentPortletSession();
    // The chosen report is an Integer when UpdateMyTasks set it, a Long when read back from the
    // stored portlet parameters; it is widened to Long for the view.
    Number id = (Number)session.getAttribute("reportId");
    Long reportId = null;
    if (id != null) {
      reportId = new Long(id.intValue());
    } else {
      // With no choice in the session, fall back to the configured tasks_for_user report.
      AnalyticsConfig config = (AnalyticsConfig)ConfigObjectRepository.getConfigObject(AnalyticsConfig.class);
      reportId = config.getReportId("tasks_for_user");
    }
    // With no report from either source, the user is sent to the edit page.
    if (reportId != null) {
      request_.setAttribute("reportId", reportId);
      return mapping_.findForward("success");
    } else {
      return mapping_.findForward("edit");
    }
  }

}
