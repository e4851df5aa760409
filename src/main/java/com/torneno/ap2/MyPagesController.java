/*
 * Prepares the My Pages form for a Struts view. It refreshes the session's category caches from
 * the page navigation service, picks the user to show and flags whether the approval grid should
 * render. The form goes on the request as the last step. Any exception is logged and the action
 * still forwards to success, in which case the form attribute may be missing.
 */
package com.torneno.ap2;

import com.torneno.ap2.grid.MyPagesForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageNavigationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the My Pages form for the requested or logged-in user.
 */
public class MyPagesController extends BaseViewAction{

    /**
     * Log4J Object for this class
     */
    private static final Logger LOG = Logger.getLogger(MyPagesController.class.getName());


    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        PageNavigationService pns = null;
        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            pns = ServiceLocator.getPageNavigationService(sc);

            MyPagesForm mpf = new MyPagesForm();
            HttpSession hs = request.getSession();
            // Category caches in the session are refreshed before the form is built, using the
            // navigation service obtained just above.
            ActionsUtil.refreshCategoryCaches(hs, pns);

            PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);
            String loggedUserName = portalRequest.getUser();
            boolean isUserPortalAdmin = portalRequest.isUserPortalAdmin();
            String userName = request.getParameter("username");
            // Without a username parameter the page shows the logged-in user's own pages.
            if (userName == null) {
            	userName = loggedUserName;
            }
            mpf.setUsername(userName);

            // The grid renders only when a portal admin views their own pages; an admin passing
            // another username gets FALSE, as does a non-admin viewing themselves.
            if (loggedUserName.equals(userName) && isUserPortalAdmin) {
            	request.setAttribute("renderApprovalGrid", Boolean.TRUE);
            } else {
            	request.setAttribute("renderApprovalGrid", Boolean.FALSE);
            }

            request.setAttribute("myPagesForm", mpf);
        }catch(Exception e){
            LOG.error(e, e);
        }
        return mapping.findForward("success");
    }
}
