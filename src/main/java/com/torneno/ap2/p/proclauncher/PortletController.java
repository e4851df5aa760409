/*
 * Chooses between the setup form ("customize") and the launcher ("success") based on a process
 * model id. The id comes either from the request's dashboard context or from the portlet session.
 * On "success", the chosen id is stored as the current portlet state's processModelId parameter,
 * and the session's portalPageId and redirect are copied onto the request. The session attributes
 * are the ones SavePortlet writes.
 */
package com.torneno.ap2.p.proclauncher;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PortletController extends BaseViewAction {

  /**
   * displays control form for spec'd portlet. Should spec the portlet setup form using the forward "customize"
   */
  public ActionForward main(ActionMapping map, ActionForm form, HttpServletRequest req, HttpServletResponse resp) {
    PortalRequest portalRequest = PortalRequest.retrievePortalRequest(req);
    if( portalRequest == null )
      return map.findForward("customize");

    PortalState pState = new PortalState(req);
    PortletSession ps = pState.getCurrentPortletSession();
    if (ps == null) {
      return map.findForward("customize"); // customize should show up
    }

    // Read as an Integer because SavePortlet converts Boolean parameters to 1 or 0 before putting
    // them in the session. A missing attribute leaves the context disabled.
    Integer useContext = (Integer)ps.getAttribute("useDashboardContext");
    boolean dcEnabled;
    if( useContext != null && useContext.intValue() == 1 ) {
      dcEnabled = true;
    }
    else {
      dcEnabled = false;
    }

    Long pmId = PortletController.getProcessModelIdFromContext(req);
    // The context id wins only when the session enables the dashboard context. For example, with
    // useDashboardContext 1 but no pmContext attribute, control falls through to the id stored in
    // the session.
    if (pmId != null && dcEnabled) {
        //dashboard using dashboard context and context contains process model id
        ps.setAttribute("processModelId", pmId.toString());
        portalRequest.getCurrentPortletState().storeParameter("processModelId", new String[] {pmId.toString()});
        req.setAttribute("portalPageId", ps.getAttribute("portalPageId"));
        req.setAttribute("redirect", ps.getAttribute("redirect"));
        return map.findForward("success");
    }

    else if( ps.getAttribute("processModelId") != null ) {
      //dashboard or portal page using stored id from config screen
      portalRequest.getCurrentPortletState().storeParameter("processModelId", new String[] {ps.getAttribute("processModelId").toString()});
      req.setAttribute("portalPageId", ps.getAttribute("portalPageId"));
      req.setAttribute("redirect", ps.getAttribute("redirect"));
      return map.findForward("success");
    }

    else {
      //portal page or unspecified error
      return map.findForward("customize");
    }
  }

  /**
   * Also called by SavePortlet. Returns null when the request has no pmContext attribute,
   * otherwise the id of that LocalObject.
   */
  public static Long getProcessModelIdFromContext( HttpServletRequest req )
  {
    LocalObject lo = null;
    lo = (LocalObject)req.getAttribute("pmContext");

    if( lo == null ) {
      return null;
    }
    else {
      return lo.getId();
    }
  }
}
