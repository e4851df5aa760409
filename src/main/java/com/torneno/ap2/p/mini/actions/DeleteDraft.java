/*
 * A POST action that drops the current user's pending draft of the portlet's mini content, or
 * releases the edit when there is nothing to drop. It does nothing when the current portlet is not
 * controlled. Otherwise it gets the metadata and body services from the request's service context
 * and opens the content with editMini, and the returned state picks the path. Any exception is
 * logged and ends on the error forward with the generic portlet error.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteDraft extends PortletUpdateAction {
    private static final String LOG_NAME = DeleteDraft.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
 
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        MiniMetadataService metaSvc = null;
        MiniBodyService bodySvc = null;

        try {
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            Long id = pq.getCurrentPortletId();
                    
            // An uncontrolled portlet still ends on success, with no service calls made.
            if(!pq.isCurrentPortletControlled())
                return mapping.findForward("success");
 		    
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            metaSvc = ServiceLocator.getMiniMetadataService(sc);
            bodySvc = ServiceLocator.getMiniBodyService(sc);  
            
            // Make sure we have an editable website.
            String username = pq.getUser();
            // editMini must run before the state test because its result supplies the state. A
            // null result makes getState throw, and the catch block turns that into the generic
            // error.
            MiniMetadata mm = metaSvc.editMini(id, username);
            
            // Any state other than published or new goes down the delete path. The metadata call
            // runs first because it returns the body file name that the body delete needs.
            if (!mm.getState().equals(MiniMetadata.STATE_PUBLISHED) && !mm.getState().equals(MiniMetadata.STATE_NEW)) {
                String filename = metaSvc.deleteDraftMini(id, username);
                bodySvc.deleteWebsiteBody(filename);
            } else {
            	// For published or new content nothing is deleted. The edit opened above is
            	// released with uneditMini instead.
            	metaSvc.uneditMini(id, username);
            }
                                        
            return mapping.findForward("success");
        
        } catch(Exception e) {
            LOG.error(e,e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }
}
