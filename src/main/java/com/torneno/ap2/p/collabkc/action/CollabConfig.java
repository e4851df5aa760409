/*
 * POST-only portlet action that saves which knowledge center a collaboration portlet shows.
 * Without the save parameter it just forwards to success. On save it resolves the chosen id,
 * rejects negatives and loads the knowledge center to get its name. It then stores the id and name
 * as portlet parameters and refreshes the session's portal cache entry for the portlet. Finally it
 * resets the portlet session's navigation state and duplicate-submit counters, so the view starts
 * fresh at the new center.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalCache;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.collabkc.mediator.CollabSetupForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CollabConfig extends PortletUpdateAction {

    private static final Logger LOG = Logger.getLogger(CollabConfig.class);
    
        @Override
        public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

        PortletService portletService = null;
        KnowledgeCenterService kcService = null;

        try {
            if (request.getParameter(Constants.SAVE) != null) {

                CollabSetupForm csForm = (CollabSetupForm) form;
                
                Long kcId = null;
                // When the text field holds "on", the id comes from the form's separate kcId
                // property; otherwise the text itself is parsed as the id. Non-numeric text throws
                // NumberFormatException and reaches the general error path, not the invalid-center
                // message.
                if (csForm.getKcIdText().equals(Constants.ON)) {
                    kcId = csForm.getKcId();
                } else {
                    kcId = Long.valueOf(csForm.getKcIdText());
                }

                // Only negative ids are rejected here, and zero passes. The error is attached to
                // the kcId field.
                if (kcId.longValue() < 0)  {
                    LOG.warn("ERROR: LONG IS NOT VALID! ");
                    addError(request, Constants.KC_ID, new ActionError("error.portlet.collabkc.config.kcinvalid", ""));
                    return mapping.findForward(Constants.FAILURE);
                }

                //TRY AND GET KC OBJ...IF EXISTS THEN CONTINUE ELSE CATCH KCINVALID EXCEPTION

                ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
                portletService = ServiceLocator.getPortletService(sc);
                kcService = ServiceLocator.getKnowledgeCenterService(sc);

                PortalState portalState = new PortalState(request);
                Long portletId = portalState.getCurrentPortletId();

                // This lookup runs before any parameter is written. An
                // InvalidKnowledgeCenterException raised here therefore leaves the portlet
                // unchanged and shows the kcId field error from the catch below.
                String kcName = kcService.getKnowledgeCenter(kcId).getName(); 

                Map map = new HashMap();
                map.put(Constants.KCID, kcId);
                map.put(Constants.KCNAME, kcName);

                // Persists the choice under KCID and KCNAME. The portlet is then re-read and
                // pushed into the session's PortalCache.
                portletService.updatePortletParameters(portletId, map);                

                //Refresh portal cache
                Portlet portlet = portletService.getPortlet(portletId);
                refreshPortletCache(portlet, request);

                //Initialize 
                PortletSession portletSession = portalState.getPortletSession(portletId);
                // Clears the navigation path, the current target, and the DELETE, CREATE,
                // VERSIONDELETE and CHECKINOUT counters that other actions compare form values
                // against. It then stores the new id and name in the session.
                portletSession.setAttribute(Constants.PATH, null);
                portletSession.setAttribute(Constants.PATH_ID, null);                
                portletSession.setAttribute(Constants.CURRENTGOTOID, null);
                portletSession.setAttribute(Constants.CURRENTGOTOTYPE, null);
                portletSession.setAttribute(Constants.DELETE, null);
                portletSession.setAttribute(Constants.CREATE, null);
                portletSession.setAttribute(Constants.VERSIONDELETE, null);
                portletSession.setAttribute(Constants.CHECKINOUT, null);
                portletSession.setAttribute(Constants.KCID, kcId);
                portletSession.setAttribute(Constants.KCNAME, kcName);
            }

            return mapping.findForward("success");
        } catch (InvalidKnowledgeCenterException ikce) {
            LOG.warn(ikce, ikce);
            addError(request, Constants.KC_ID, new ActionError("error.portlet.collabkc.config.kcinvalid", ""));
            return mapping.findForward(Constants.FAILURE);
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }   
    
   /**
    * Looks up the PortalCache held for the HTTP session and asks it to refresh the given portlet's
    * entry.
    */
   private void refreshPortletCache(Portlet portlet, HttpServletRequest request) {       
       PortalCache cache = PortalActionsUtil.getPortalCache(request.getSession());
       cache.refreshPortletCache(portlet, request);        
   }
}
