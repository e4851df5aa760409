/*
 * Builds the configuration view of the links portlet for users who hold administer permission. The
 * portlet state's "channelType" decides which local object the links belong to; without it the
 * user is sent to "initialize". The links, folders, link types and intuitive URLs are loaded once
 * into a LinksChannel and cached in the portlet session under "linksChannel". The root object is
 * stored under "rootLink", which the create actions read when no parent folder is given. The
 * cached channel and the root node's type and id are then copied into the form.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinkType;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class extends the base BaseViewAction class to specifically 
 * provide actions for the main portlet configuration view.
 * 
 */
public class Configure 
    extends BaseViewAction {
	
    private static String _loggerName = Configure.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);
  
    /**
     * Only users with administer permission (code 2) on the current portlet may reach this view.
     */
    @Override
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest request) {
        // 2 = administer permission on the current portlet
        return PortalActionsUtil.hasAccessToCurrentPortlet(request, 2);
    }

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        LinksForm lf = (LinksForm)form;

        PortalState ps = new PortalState(request);
        PortletSession pss = ps.getCurrentPortletSession();
        
        // This is the session cache shared with Controller; when it is null, it is rebuilt below.
        LinksChannel lc = (LinksChannel) pss.getAttribute("linksChannel");
        
        PortalRequest pq = PortalRequest.retrievePortalRequest(request);
        PortletState pos = pq.getCurrentPortletState();
        String channelType = (String) pos.getAttribute("channelType");

        // With no channel type yet, the portlet has not been set up, so configuration is sent to
        // initialization first.
        if(channelType == null) {
            return mapping.findForward("initialize");
        }
        
        LocalObject localObject = LinkUtil.getLocalObjectFromChannelType(channelType, ps, pos);

        // Only an empty cache triggers a load; this view has no refresh parameter, so a cached
        // channel is reused as it is.
        if (lc == null) {
            LinksService linksService = null;
            lc = new LinksChannel();
            try {
                ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
                linksService = ServiceLocator.getLinksService(sc);
                com.torneno.suiteapi.portal.portlets.links.Link[] links = linksService.getLinksByLocalObject(localObject);
                // "rootLink" is stored before the folders are fetched. If a later call fails, the
                // root object is still saved, but the channel is not cached, so the next request
                // tries the load again.
                pss.setAttribute("rootLink", localObject);
                
                Folder[] folders = linksService.getFoldersByLocalObject(localObject);
                LinkType[] linkTypes = LinkUtil.getLinkTypes(request);
                
                lc.setLinks(links);
                lc.setFolders(folders);
                lc.setLinkTypes(linkTypes);
                lc.setIntuitiveUrls(LinkUtil.getIntuitiveUrlsForLinks(links));
                pss.setAttribute("linksChannel", lc);
            } catch (AppianException e) {
                LOG.info(e, e);
                addError(request, new ActionError("error.portlet.links.general"));
            }
        }

        // Copy the channel contents to the form that will be displayed.
        lf.setFolderArray(lc.getFolders());
        lf.setLinkArray(lc.getLinks());
        lf.setLinkTypeArray(lc.getLinkTypes());
        lf.setIntuitiveUrlArray(lc.getIntuitiveUrls());
        lf.setRootNodeType(localObject.getType());
        
        // A user root is identified by its string id, and every other type by its numeric id
        // converted to text.
        if(!localObject.getType().equals(ObjectTypeMapping.TYPE_USER))
            lf.setRootNodeId(localObject.getId().toString());
        else{
            LocalObject user = localObject;
            lf.setRootNodeId(user.getStringId());
        }
        
        return mapping.findForward("success");
    }   
}
