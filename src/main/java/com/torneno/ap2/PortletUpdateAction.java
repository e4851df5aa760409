package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class extends com.torneno.common.struts.BaseUpdateAction for
 * portlet based actions. Subclasses implement portletMain; the portlet target
 * of the current portal request is cleared after each call.
 * 
 */
@Deprecated
public abstract class PortletUpdateAction extends BaseUpdateAction {

  /**
   * This method is final so subclasses cannot skip clearing the target. The target is cleared
   * after portletMain returns, but not if it throws.
   */
  public final ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    ActionForward forward = portletMain(mapping, form, request, response);
    // Make sure that we clear the portlet target.
    clearPortletTarget(request);
    return forward;
  }

  /**
   * Does the work of the action. Called by
   * {@link #main(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)},
   * which clears the portlet target afterwards.
   */
  public abstract ActionForward portletMain(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response);

  protected boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
    // Checks access to the current portlet at level 2. A denial also records
    // "error.portlet.noaccess" on the request.
    boolean allowed = PortalActionsUtil.hasAccessToCurrentPortlet(request, 2);
    if (!allowed) {
      addError(request, new ActionError("error.portlet.noaccess"));
    }
    return allowed; 
  }

  /**
   * This method clears any portlet targeting in a portal page request. Used to
   * clean-up after targeted forms post back to their targeted portlet.
   */
  public static void clearPortletTarget(HttpServletRequest request) {
    PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);
    clearPortletTarget(portalRequest);
  }

  /**
   * This method clears any portlet targeting in a portal page request. Used to
   * clean-up after targeted forms post back to their targeted portlet.
   */
  public static void clearPortletTarget(PortalRequest portalRequest) {
    // Assumes the request has a current portlet state. The "$t" key stays with a null value, which
    // getParameter reports as absent.
    PortletState portletState = portalRequest.getCurrentPortletState();
    portletState.setPortletTarget(null);
  }
}
