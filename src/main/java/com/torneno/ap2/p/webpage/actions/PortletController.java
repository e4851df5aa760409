/*
 * Decides how the web page portlet is shown by loading the current portlet's stored parameters
 * into the WebPageForm through the portlet service. A form with a valid URL goes to "success".
 * Otherwise users flagged as admin go to "customize", and everyone else gets a null forward.
 * Lookup failures for an invalid user, an invalid portlet or a missing privilege add a matching
 * error and also forward to "customize".
 */
package com.torneno.ap2.p.webpage.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.webpage.mediators.WebPageForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;

public class PortletController extends BaseViewAction {

    private static final Logger logger = Logger.getLogger(PortletController.class);

    private static final String PRIVILEGES = "privileges";
    private static final String FORWARD_CUSTOMIZE = "customize";
    
    @Override
    public ActionForward main(
            ActionMapping mapping,
            ActionForm actionForm,
            HttpServletRequest request,
            HttpServletResponse response) {
        
        ComponentContext componentContext = 
            (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
        // isAdmin is true only when the tiles context's "privileges" attribute equals Integer 3; a
        // missing attribute, another value or another type makes it false.
        boolean isAdmin = (Integer.valueOf(3).equals(componentContext.getAttribute(PRIVILEGES))) 
                ? Boolean.TRUE 
                : Boolean.FALSE;  
        WebPageForm form = (WebPageForm)actionForm;
        PortalRequest pq = PortalRequest.retrievePortalRequest(request);
        PortletService ps = ServiceLocator.getPortletService(getServiceContext(request));

        Long id = pq.getCurrentPortletId();
        
        try {
            Portlet p = ps.getPortlet(id);
            // hasValidUrl below is checked only after the saved portlet parameters have been
            // applied to the form.
            form.fromMap(p.getParameters());
        } catch( InvalidUserException ae ) {
            logger.error( ae, ae);
            addError(request, new ActionError("error.portlet.invaliduser"));
            return mapping.findForward(FORWARD_CUSTOMIZE);
        } catch( InvalidPortletException ipe ) {
            logger.error( ipe, ipe);
            addError(request, new ActionError("error.portlet.invalidportlet"));
            return mapping.findForward(FORWARD_CUSTOMIZE);
        } catch( PrivilegeException e ) {
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward(FORWARD_CUSTOMIZE);
        }
        // if the form is well formed, then go to render mode
        if (form.hasValidUrl()) return mapping.findForward("success");
        // if the form is *not* well formed but the user is an admin, then we send
        // them to the customize mode
        else if (isAdmin) return mapping.findForward(FORWARD_CUSTOMIZE);
        // if the user is not an admin, and the form is not well formed, then we
        // return a null forward.
        else return null;
    }
}
