/*
 * Prepares the tasks portlet's configuration page by copying the report id chosen earlier from the
 * portlet session into the request, widened to Long, so the page can show it.
 */
package com.torneno.ap2.p.mytasks;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * View the configuration page
 *
 */
public class UpdateMyTasksPrepare extends BaseViewAction {
  public ActionForward main(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_) {
    PortalState pState = new PortalState(request_);
    PortletSession session = pState.getCurrentPortletSession();
    Number id = (Number)session.getAttribute("reportId");
    // When no report has been chosen yet, nothing is set and the page opens with no selection.
    if (id != null) {
      request_.setAttribute("reportId", new Long(id.intValue()));
    }
    return mapping_.findForward("success");
  }

}
