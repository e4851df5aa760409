/*
 * Struts action that saves the submitted report id and toolbar flag in the current portlet
 * session, clears the stored context ids and their types, and forwards to the "success" mapping.
 */
package com.torneno.ap2.p.report;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RedoContext extends BaseViewAction implements Constants {

  public RedoContext() {
    super();
  }

  public ActionForward main(ActionMapping mapping,
                            ActionForm actionForm,
                            HttpServletRequest request,
                            HttpServletResponse response) {
    PortalState pState = new PortalState(request); 
    ReportPortletForm form = (ReportPortletForm) actionForm;

    PortletSession session = pState.getCurrentPortletSession();
    // The form holds a Long, but ReportPortletForm.populate casts this attribute to Integer, so it
    // is stored as one; a null report id fails here.
    session.setAttribute(PP_REPORT_ID, new Integer(form.getReportId().intValue()));
    // Stored as 1 or 0, and populate treats any value above zero as on.
    session.setAttribute(PP_SHOW_TOOLBAR, new Integer(form.getShowToolbar()?1:0));

    // Empty strings rather than null, so populate still copies them and the form's context lists
    // become empty.
    session.setAttribute(PP_CONTEXT_IDS, "");
    session.setAttribute(PP_CONTEXT_IDS_TYPES, "");

    return mapping.findForward("success");
  }
}
