/*
 * Moves a links folder up or down among its siblings by the signed "offset" request parameter. The
 * action accepts POST only. It changes anything only when the current portlet is controlled, and
 * every path ends by forwarding to the path that LinksUtil picks for the request.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(value = { SupportedHttpMethods.Method.POST })
public class ChangeLinkFolderPosition
    extends PortletUpdateAction
{

    private static String _loggerName = ChangeLinkFolderPosition.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);
    
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        
        LinksForm lf = (LinksForm) form;
        
        PortalState ps = new PortalState(request);
        // On an uncontrolled portlet, nothing is changed and no error is added, but the forward
        // still happens.
        if(ps.isCurrentPortletControlled()){
            String offset = request.getParameter("offset");
            LinksService linksService = null;
            
            try{
                ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
                linksService = ServiceLocator.getLinksService(sc);
                
                // The offset is parsed as an int, so "-1" and "2" are both accepted. Only
                // InvalidFolderException is caught here, so a missing or non-numeric offset lets
                // NumberFormatException leave portletMain.
                linksService.shiftFolderWithinParent(lf.getFolderId(), Integer.parseInt(offset));
        
            } catch (InvalidFolderException e) {
                // Logged at info level; the error is attached to the request and the normal
                // forward follows.
                LOG.info(e, e);
                addError(request, new ActionError(
                    "error.portlet.links.invalidFolder"));
            }
        }

        return mapping.findForward(LinksUtil.getActionForwardPath(request));
    }
}
