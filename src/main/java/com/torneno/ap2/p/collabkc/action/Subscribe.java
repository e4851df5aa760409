/*
 * Handles a POST that subscribes, through a service context built from the request, to the
 * knowledge center configured on the current portlet. The center id is read from the portlet's
 * KCID parameter. An unconfigured portlet is sent to "configure", and a parsed id is passed to the
 * knowledge center service.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class Subscribe extends PortletUpdateAction {
	
	  /**
	   * Logger for this class
	   */
	  private static final Logger LOG = Logger.getLogger(Subscribe.class);
   
    public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
        HttpServletResponse response ) {

        KnowledgeCenterService	kcService = null;
        PortletService pservice = null;
        
        try {
        	ServiceContext  sc     = WebServiceContextFactory.getServiceContext(request);
            kcService              = ServiceLocator.getKnowledgeCenterService(sc);
            pservice               = ServiceLocator.getPortletService(sc);
            PortalState portalState = new PortalState( request );
            Long pid           = portalState.getCurrentPortletId();
            Portlet p = pservice.getPortlet(pid);
            Map map = p.getParameters();
            // A missing KCID parameter is not treated as an error: it forwards to "configure"
            // without adding an error message.
            if(map.get("KCID")==null){
            	return mapping.findForward("configure");
            }
            // The parameter's string form is parsed, so a value of "42" becomes 42L. A non-numeric
            // value throws and ends in the error handler.
            Long kcId = Long.valueOf(map.get("KCID").toString());
            kcService.subscribeKnowledgeCenter(kcId);
            return mapping.findForward("success");
        } catch (Exception e) {
            LOG.error(e,e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }
    // Grants access to any request.
    protected boolean canAccess(ActionMapping mapping, HttpServletRequest request){
      return true;
    }
}
