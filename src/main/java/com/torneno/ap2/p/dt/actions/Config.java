/*
 * Saves the forums a discussion-threads portlet monitors, read from a POSTed comma-separated list
 * of forum ids. portletMain stores the parsed ids through the discussion portlet service, then
 * reloads their summaries into the form through ForumsUtil. It also flags the portlet session as
 * configured. A missing portal request or any exception ends at the error forward.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.dt.mediator.ConfigForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Config extends PortletUpdateAction {
   
    

    /**
     * Passes access level 2 to the shared portlet check. On refusal, the no-access error is queued
     * on the request before false is returned.
     */
    @Override
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
        boolean ret = PortalActionsUtil.hasAccessToCurrentPortlet(request, 2);
        if (!ret) {
            addError(request, new ActionError("error.portlet.noaccess"));
        }
        return ret;
    }

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        
        
        // Without a portal request there is no portlet id to update.
        PortalRequest pr = PortalRequest.retrievePortalRequest(request);
        if (pr == null) {
            return mapping.findForward("error");
        }
        DiscussionPortletService dps = null;
        ServiceContext sc = null;
        GroupService gs = null;
        DiscussionMetadataConvenienceService dmcs = null;
        try {
            PortalState portalState = new PortalState(request);
            PortletSession portletSession = portalState.getCurrentPortletSession();
  
            sc = WebServiceContextFactory.getServiceContext(request);
            dps = (DiscussionPortletService) ServiceLocator.getDiscussionPortletService(sc);
            gs = ServiceLocator.getGroupService(sc);
            dmcs = (DiscussionMetadataConvenienceService) ServiceLocator.getDiscussionMetadataConvenienceService(sc);
            
            ConfigForm f = (ConfigForm) form;
            Long[] forumIds = null;
            Long portletId = pr.getCurrentPortletId();
            
            String monitoredForums = f.getMonitoredForums();
            
            // A null or blank list clears the monitored forums instead of being parsed.
            if (null != monitoredForums && monitoredForums.trim().length() > 0) {
            		// Each token must be a plain number. For example, "12,40" becomes [12, 40],
            		// while "12,,40" yields an empty token and " 40" has a space; either makes
            		// Long.valueOf throw, and the catch turns that into the error forward.
            		String[] forums = monitoredForums.split(",");
            		forumIds = new Long[forums.length];
            		for (int i = 0; i < forums.length; i++) {
            			forumIds[i] = Long.valueOf(forums[i]);
            		}
            		dps.setForumsForDiscussionPortlet(portletId, forumIds);
            		// Summaries are read back from the service after saving, so the form holds
            		// what was stored rather than the raw input.
            		ForumSummary[] fs = ForumsUtil.getForumSummariesForPortlet(portletId.intValue(), dps, dmcs, gs);
            		f.setSummaries(fs);	
            } else {
            		// An empty array, not null, is stored, and null summaries leave the form with
            		// nothing to list.
            		dps.setForumsForDiscussionPortlet(portletId, new Long[0]);
            		f.setSummaries(null);
            }
            
            // Set only after the update succeeded; any exception above skips it.
            portletSession.setAttribute("isConfigured", Boolean.TRUE);
            
        } catch (Exception e) {
    		request.setAttribute("ap_errorMessage", "error.update.monitored");
    		return mapping.findForward("error");
        }
        
        return mapping.findForward("success");
    }

	
    
}
