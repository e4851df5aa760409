/*
 * Opens the customize page. With the forward set to init, Util loads the current folder into the
 * form and request, and the init view is shown whatever Util returns.
 */
package com.torneno.ap2.p.pmbrowser;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SavePortletPrepare extends BaseViewAction
{

  public ActionForward main(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_)
  {
    request_.setAttribute("ap_forward", Util.FORWARD_INIT);
    Util.getActionForward(this, mapping_, actionForm_, request_, response_);
    return mapping_.findForward(Util.FORWARD_INIT);
  }

}
