/*
 * Moves a single link within its parent folder by the signed "offset" request parameter. The
 * action accepts POST only and acts only when the current portlet is controlled. An invalid link
 * gets its own error message; any other exception, such as a missing or non-numeric offset, is
 * turned into a general links error. Every path then forwards to the path that LinksUtil picks for
 * the request.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class extends PortletUpdateAction to provide the appropriate actions for
 * changing the position of a link within a folder.
 * 
 */
@SupportedHttpMethods(value = { SupportedHttpMethods.Method.POST })
public class ChangeLinkPosition
    extends PortletUpdateAction
{
    private static String _loggerName = ChangeLinkPosition.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){   
        LinksForm lf = (LinksForm) form;
        
        PortalState ps = new PortalState(request);
        // An uncontrolled portlet skips the move silently and still forwards.
        if(ps.isCurrentPortletControlled()){
            String offset = request.getParameter("offset");
            LinksService linksService = null;
            
            try{
                ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
                linksService = ServiceLocator.getLinksService(sc);
                
                // Unlike the folder variant, a bad offset here is caught by the general Exception
                // handler below, so it does not leave the method.
                linksService.shiftLinkWithinParent(lf.getLinkId(), Integer.parseInt(offset));
                
            } catch (InvalidLinkException e) {
                LOG.info(e, e);
                addError(request, new ActionError(
                    "error.portlet.links.invalidLink"));
            } catch (Exception e) {
                // A catch-all, so any failure of the move becomes a "general" error instead of an
                // exception.
                LOG.info(e, e);
                addError(request, new ActionError(
                "error.portlet.links.general"));
            }
        }
        
        return mapping.findForward(LinksUtil.getActionForwardPath(request));
    }
}
