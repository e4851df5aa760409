/*
 * Prepares the portlet setup form: it sets ap_forward to "init", runs Util.getActionForward with
 * its flag set to true, and always forwards to "init".
 */
package com.torneno.ap2.p.proclauncher;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SavePortletPrepare extends BaseViewAction {
  public ActionForward main(ActionMapping map, ActionForm form, HttpServletRequest req, HttpServletResponse resp) {
    req.setAttribute("ap_forward", "init");
    // The forward this call returns is ignored.
    Util.getActionForward(this, true, map, form, req, resp );
    return map.findForward("init");
  }
}
