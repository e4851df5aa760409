/*
 * A POST action that turns a revision chosen on the revision history form into the portlet's
 * draft. It does nothing when the current portlet is not controlled. Otherwise it asks the
 * metadata service to promote the selected id for the current user. That call returns a
 * FileChange, and the body service then copies the body between the two file names it reports. Any
 * exception is logged and ends on the error forward with the generic portlet error.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.mini.mediators.RevisionHistoryForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.FileChange;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class PromoteRevision extends PortletUpdateAction {
    private static final String LOG_NAME = PromoteRevision.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        MiniMetadataService metaSvc = null;
        MiniBodyService bodySvc = null;

        try {
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            
            // An uncontrolled portlet still ends on success, with no service calls made.
            if(!pq.isCurrentPortletControlled())
                return mapping.findForward("success");
 		    
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            metaSvc = ServiceLocator.getMiniMetadataService(sc);
            bodySvc = ServiceLocator.getMiniBodyService(sc);
                            
            // Make sure we have an editable website.
            Long id = pq.getCurrentPortletId();
            RevisionHistoryForm rhf = (RevisionHistoryForm) form;

            String username = pq.getUser();
            // The metadata change comes first because its FileChange supplies both file names that
            // the copy below needs, so the two steps cannot be swapped.
            FileChange fc = metaSvc.promoteToDraft(id, new Integer(rhf.getSelectedId()), username);
            
            // Copy the blob to the original blob.
            bodySvc.copyWebsiteBody(fc.getNewFilename(), fc.getOldFilename());
                            
            return mapping.findForward("success");
        
        } catch(Exception e) {
            // If the copy fails after promoteToDraft has succeeded, nothing here reverts the
            // metadata change.
            LOG.error(e,e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }    
}
