/*
 * Fills the configuration form of a discussion-threads portlet before it is shown. main loads the
 * summaries of the forums already stored for the current portlet through ForumsUtil. When the
 * current page belongs to a group, it also records that group's id and name and sets the form's
 * group-forum flag. canAccess applies the same level-2 portlet check as the save action. Any
 * exception is logged, turned into a general portlet error and sent to the error forward.
 */
package com.torneno.ap2.p.dt.actions;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.dt.mediator.ConfigForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConfigPrepare extends BaseViewAction {

   
    
    private static final String LOG_NAME = ConfigPrepare.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    
    @Override
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
        boolean ret = PortalActionsUtil.hasAccessToCurrentPortlet(request, 2);
        if (!ret) {
            addError(request, new ActionError("error.portlet.noaccess"));
        }
        return ret;
    }

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        
        
        DiscussionPortletService pdt = null;
        DiscussionMetadataConvenienceService d = null;
        GroupService g = null;
        PageService ps = null;
        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            pdt = (DiscussionPortletService) ServiceLocator.getDiscussionPortletService(sc);
            d = (DiscussionMetadataConvenienceService) ServiceLocator.getDiscussionMetadataConvenienceService(sc);
            g = ServiceLocator.getGroupService(sc);
            ps = ServiceLocator.getPageService(sc);

            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            ConfigForm cf = (ConfigForm) form;
            Long portletId = pq.getCurrentPortletId();
            // The portlet id is narrowed to int for ForumsUtil, which widens it back to a Long
            // before calling the portlet service.
            ForumSummary[] fss = ForumsUtil.getForumSummariesForPortlet(portletId.intValue(), pdt, d, g);
            cf.setSummaries(fss);
            String strPageId = pq.getCurrentPageId();
            // Without a page id, or for a page with no group, the group fields of the form are
            // left untouched.
            if (strPageId != null) {
                Page p = ps.getPage(Long.valueOf(strPageId));
                Long gid = p.getGroup();
                if (gid != null) {
                    cf.setGroupId(gid);
                    // The group id is copied into a new Long for the name lookup, which uses the
                    // same group service passed to ForumsUtil above.
                    cf.setGroupName(g.getGroupName(new Long(gid.longValue())));
                    cf.setGroupForum(true);
                }
            }
            
            return mapping.findForward("success");
        } catch (Exception e) {
            // The exception is logged with its stack trace, while the user only sees the general
            // error key.
            LOG.error(e,e);
            this.addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
        
    }

}
