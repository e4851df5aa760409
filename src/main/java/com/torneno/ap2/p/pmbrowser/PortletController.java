/*
 * Chooses the browser portlet's first view: if the current portlet state holds a saved folder id,
 * the normal view is shown, otherwise the customize page.
 */
package com.torneno.ap2.p.pmbrowser;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PortletController extends BaseViewAction
{

  public ActionForward main(ActionMapping actionMapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_)
  {
    PortalRequest portalRequest =
      PortalRequest.retrievePortalRequest(request_);
    // A missing portal request or portlet state is treated like a portlet with no folder, so both
    // go to customize as well.
    if (portalRequest == null)
      return actionMapping_.findForward(Util.FORWARD_CUSTOMIZE);
    PortletState ps = portalRequest.getCurrentPortletState();
    if (ps == null)
      return actionMapping_.findForward(Util.FORWARD_CUSTOMIZE);
    if (ps.getAttribute(Util.KEY_FOLDER_ID) != null)
    {
      return actionMapping_.findForward("success");
    }
    else
      return actionMapping_.findForward(Util.FORWARD_CUSTOMIZE);

  }

}
