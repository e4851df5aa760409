/*
 * Creates a link folder from the submitted form. The action accepts POST only and acts only when
 * the current portlet is controlled. A non-empty "parentFolderId_CreateFolder" parameter places
 * the new folder inside that folder. Otherwise the folder is created as a root folder and moved to
 * the "rootLink" object cached in the portlet session by the view actions. Errors are attached to
 * the request, and every path forwards to the path that LinksUtil picks.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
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

@SupportedHttpMethods(value = { SupportedHttpMethods.Method.POST })
public class CreateLinkFolder 
    extends PortletUpdateAction {
	
    private static String _loggerName = CreateLinkFolder.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);
	
	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		
	    LinksForm lf = (LinksForm) form;
		
	    PortalState ps = new PortalState(request);
	    PortletSession pss = ps.getCurrentPortletSession();
		
		// An uncontrolled portlet creates nothing and adds no error.
		if(ps.isCurrentPortletControlled()){
            String parentFolderId = request.getParameter("parentFolderId_CreateFolder");
			LinksService linksService = null;
	
			try {
			    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
				linksService = ServiceLocator.getLinksService(sc);
				// A null or empty parent id both mean top level; any other value must parse as a
				// long, or the general handler below reports it.
				if (parentFolderId != null && !parentFolderId.equals("")) {
					linksService.createFolder(new Long(parentFolderId), lf.getFolder());
				} else {
					// Depends on the session entry set by Configure or Controller; the folder is
					// created first and then moved to this object.
					LocalObject localObject = (LocalObject) pss.getAttribute("rootLink");
					Long folderId = linksService.createRootFolder(lf.getFolder());
					linksService.moveFolderToLocalObject( folderId, localObject);
				}
			} catch (InvalidFolderException e) {
                LOG.info(e, e);
                addError(request, new ActionError(
				"error.portlet.links.invalidParentFolder"));
			} catch (Exception e) {
				LOG.info(e, e);
				addError(request, new ActionError(
				"error.portlet.links.general"));
			}
			
		}
		return mapping.findForward(LinksUtil.getActionForwardPath(request));
	}

}
