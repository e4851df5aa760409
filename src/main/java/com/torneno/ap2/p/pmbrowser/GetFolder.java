/*
 * Shows the process model folder browser. It sets the forward name to "success" in the request and
 * lets Util.getActionForward resolve the folder, fill the form and choose the view.
 */
package com.torneno.ap2.p.pmbrowser;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetFolder extends BaseViewAction
{

  /* (non-Javadoc)
   * @see com.torneno.common.struts.BaseViewAction#main(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public ActionForward main(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_)
  {
    request_.setAttribute("ap_forward", "success");
    // A null result means Util has already recorded an error for the request.
    return Util.getActionForward(this, mapping_, actionForm_, request_, response_);
  }

}
