/*
 * Stores a return address in the HTTP session under forumExitURL that points at the current portal
 * page, then shows the view.
 */
package com.torneno.ap2.p.mythreads;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MyThreads extends BaseViewAction {

  public ActionForward main(ActionMapping mapping_, ActionForm actionForm_, HttpServletRequest request_, HttpServletResponse response_) {
	    PortalState ps = new PortalState(request_);
	    // Example: with page id 42 the stored value is "/portal.do?$p=42".
	    request_.getSession().setAttribute( "forumExitURL",
	        "/portal.do?$p=" + ps.getCurrentPageId());
	    return mapping_.findForward("success");
  }
}
