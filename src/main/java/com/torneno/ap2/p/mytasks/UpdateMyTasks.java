/*
 * Handles the POST that saves which report the tasks portlet shows. It checks the submitted
 * reportId and stores it in the portlet's persisted parameters. It then mirrors the id into the
 * portlet session, where the display and configuration actions read it back. Cancel returns to the
 * normal view, while bad input or a failed save returns to the configuration page.
 */
package com.torneno.ap2.p.mytasks;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(value = SupportedHttpMethods.Method.POST)
public class UpdateMyTasks extends PortletUpdateAction
{
  private static final Logger LOG = Logger.getLogger(UpdateMyTasks.class);

  public ActionForward portletMain(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_)
  {
    if (isCancelled(request_)) {
      return mapping_.findForward("success");
    }
    
    PortalState pState = new PortalState(request_);
    PortletSession session = pState.getCurrentPortletSession();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request_);
    PortletService ps = ServiceLocator.getPortletService(sc);

    String id = request_.getParameter("reportId");
    // NumberUtils.isNumber also accepts forms such as "1.5" or "1e3", which new Long rejects, so
    // the parse below keeps its own catch; a null or empty parameter fails here.
    if (!NumberUtils.isNumber(id)) {
      //Configuration error.
      return mapping_.findForward("prepare");
    }

    Long reportId;
    try {
      reportId = new Long(id);
    } catch (NumberFormatException nfe) {
      //Configuration error.
      return mapping_.findForward("prepare");
    }
    Map parameters = new HashMap();
    parameters.put("reportId",reportId);
    try {
      // The session copy is set only after the stored parameters update succeeds, so the two stay
      // in step.
      ps.updatePortletParameters(pState.getCurrentPortletId(), parameters);
	  //Updating session WITHOUT closing session
	  session.setAttribute("reportId", new Integer(reportId.intValue()));
    } catch (Exception ex) {
      // On any failure the user goes back to the configuration page with a general error, and the
      // session keeps its previous report.
      LOG.error(ex, ex);
      addError(request_, new ActionError("error.portlet.general"));
      return mapping_.findForward("prepare");
    }
    
    return mapping_.findForward("success");
  }
}
