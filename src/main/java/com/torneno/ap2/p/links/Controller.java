/*
 * Serves the main, deprecated links channel view and records each use of it as a product metric.
 * The portlet state's "channelType" selects the root local object. Without it, administrators are
 * sent to "initialize" and other users get no forward. The links, folders, link types and
 * intuitive URLs are cached as a LinksChannel in the portlet session under "linksChannel" and
 * rebuilt when missing or when "update=true" is sent. The root object is saved as "rootLink" for
 * the create actions, and the cached contents are then copied into the form.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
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

public class Controller 
    extends BaseViewAction {
	
    private static String _loggerName = Controller.class.getName();	
    private static final Logger LOG = Logger.getLogger(_loggerName);
	
	/**
	 * The exact value of the "update" parameter that forces a reload.
	 */
	private final static String TRUE = "true";
	
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		
		PortalState ps = new PortalState(request);

		// Recorded on every call, before any check, so that calls which end in a null forward are
		// counted too.
		ProductMetricsAggregatedDataCollector.recordData("deprecated.linksChannel");

		PortletSession pss = ps.getCurrentPortletSession();
        LinksChannel lc = (LinksChannel) pss.getAttribute("linksChannel");	
        
        LinksForm lf = (LinksForm)form;
        
        String update = request.getParameter("update");
        
        PortalRequest pq = PortalRequest.retrievePortalRequest(request);
        PortletState pos = pq.getCurrentPortletState();
        
        String channelType = (String) pos.getAttribute("channelType");
        
		// A portlet with no channel type has not been initialized.
		if(channelType == null){
		    // 2 = administer permission on the current portlet
		    if(PortalActionsUtil.hasAccessToCurrentPortlet(request, 2)) {
		        return mapping.findForward("initialize");
		    }
		    else{
		        // A null ActionForward tells Struts not to forward, so a user who is not an
		        // administrator gets no view of an uninitialized portlet.
		        return null;
		    }
		}

        // The comparison is case-sensitive: "update=true" reloads, but "update=TRUE" or "update=1"
        // reuses the cached channel.
        if (lc == null || (update != null && update.equals(TRUE))) {
            LinksService linksService = null;
            lc = new LinksChannel();
	        try {
	            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);	            
	            linksService = ServiceLocator.getLinksService(sc);
	            
	            LocalObject localObject = LinkUtil.getLocalObjectFromChannelType(channelType, ps, pos);
	            // Stored before any link is fetched, so the create actions see the root even if a
	            // later load fails.
	            pss.setAttribute("rootLink", localObject);

	            com.torneno.suiteapi.portal.portlets.links.Link[] links = linksService.getLinksByLocalObject(localObject);
	            
	            Folder[] folders = linksService.getFoldersByLocalObject(localObject);
	            LinkType[] linkTypes = LinkUtil.getLinkTypes(request);
	            
	            lc.setLinks(links);
	            lc.setFolders(folders);
	            lc.setLinkTypes(linkTypes);
	            lc.setIntuitiveUrls(LinkUtil.getIntuitiveUrlsForLinks(links));
	            pss.setAttribute("linksChannel", lc);
	        } catch (AppianException e) {
                LOG.info(e, e);
	            addError(request, new ActionError(
	                    "error.portlet.links.general"));
	        }
		}

        // Copy the channel contents to the form that will be displayed.
        lf.setFolderArray(lc.getFolders());
        lf.setLinkArray(lc.getLinks());
        lf.setLinkTypeArray(lc.getLinkTypes());
        lf.setIntuitiveUrlArray(lc.getIntuitiveUrls());

        return mapping.findForward("success");
	}	
}
