/*
 * A POST action that publishes the form's text as the portlet's live mini content. It skips
 * uncontrolled portlets and opens the content with editMini. Non-admins get success without
 * publishing when approval is required. Published or new content first gets a saved draft holding
 * the form text. The draft is then submitted and published, the form text is written to the new
 * body file, and the old file is deleted. Finally department and team hierarchy ids are cleared
 * from the session.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.ActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.mini.mediators.MiniForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.FileChange;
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
import org.apache.struts.tiles.ComponentContext;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class PublishDraft extends PortletUpdateAction {
    private static final Logger LOG = Logger.getLogger(PublishDraft.class.getName());
    
 
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        MiniMetadataService metaSvc = null;
        MiniBodyService bodySvc = null;

        try {
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            
            if(!pq.isCurrentPortletControlled())
                return mapping.findForward("success");
 		    
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            metaSvc = ServiceLocator.getMiniMetadataService(sc);
            bodySvc = ServiceLocator.getMiniBodyService(sc);  
                            
            Long id = pq.getCurrentPortletId();
            String username = pq.getUser();

            // The state returned here decides below whether a draft must be created before
            // publishing.
            MiniMetadata mm = metaSvc.editMini(id, username);
            
        	 ComponentContext componentContext = null;
             componentContext = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
             // When approval is required, a missing privilege makes the equals call below throw,
             // so the request ends in the error path.
             Integer privileges = (Integer) componentContext.getAttribute(Constants.TILES_PRIVILEGES);

            // Only admins can publish a website that requires approval.
            if (mm.isApprovalRequired() &&  !privileges.equals(Constants.PRIVILEGES_ADMIN))
                    return mapping.findForward("success");
            
            MiniForm mf = (MiniForm) form;
            String filename = null;

            
        	// If we have a published or new website, save a draft and write the data to the blob.
            if(mm.getState().equals(MiniMetadata.STATE_PUBLISHED) || mm.getState().equals(MiniMetadata.STATE_NEW)) {
                metaSvc.editMini(id, username);
                // saveDraft returns the draft's body file name, so the body write must follow it.
                filename = metaSvc.saveDraft(id, username);  
                bodySvc.updateWebsiteBody(filename, mf.getText());
            }

            // The draft is submitted and then published, in that order. publishSubmitted returns
            // the old and new body file names.
            metaSvc.submitDraft(id, username);
            FileChange fileChange = metaSvc.publishSubmitted(id, username);
            // The form text goes to the new file and the old file is deleted. In the published or
            // new case the text is therefore written twice, once to the draft file and once here.
            bodySvc.updateWebsiteBody(fileChange.getNewFilename(), mf.getText());  
            bodySvc.deleteWebsiteBody(fileChange.getOldFilename());            
            // The session's department and team hierarchy ids are cleared only after a publish
            // succeeds.
            ActionsUtil.clearDepartmentAndTeamHierchiesIds(request.getSession());
            return mapping.findForward("success");
        
        } catch(Exception e) {
            // Service steps completed before a failure stay in place; the action only logs the
            // failure and reports the generic error.
            LOG.error(e,e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }    
}
