/*
 * Builds the edit page for the portlet's mini content, choosing a forward from the content's
 * state, the lock holder and the caller's privilege. prepare and portletMain both call
 * getForwardAction. That method first opens the content with editMini and reads the privilege and
 * subtype from the Tiles component context. It then refuses non-designers on expression content
 * and non-admins on content locked by someone else. It fills the MiniForm with id, text and flags,
 * puts the model or process id on the request for expression content, and finally picks the
 * submitted, admindraft or success page. Any exception is logged and ends on the error forward.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.mini.mediators.MiniForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.security.auth.SpringSecurityContextHelper;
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
import org.apache.struts.tiles.ComponentContext;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class EditMini extends PortletUpdateAction {
    private static final Logger LOG = Logger.getLogger(EditMini.class.getName());
                        
    /**
     * Both entry points share getForwardAction, so the page is built the same way whichever one
     * runs.
     */
    protected ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        return getForwardAction(mapping, form, request, response);
    }

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        return getForwardAction(mapping, form, request, response);
    }

    private ActionForward getForwardAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        MiniMetadataService metaSvc = null;
        MiniBodyService bodySvc = null;
        try {
        	
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            Long id = pq.getCurrentPortletId();
            String username = PortalRequest.retrievePortalRequest(request).getUser();
 		    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
 		    metaSvc = ServiceLocator.getMiniMetadataService(sc);
 		    bodySvc = ServiceLocator.getMiniBodyService(sc);  
                         
            // Make sure we have an editable website.
            MiniMetadata mm = metaSvc.editMini(id, username);
            
            // editMini runs before any permission check. A null result skips every later step and
            // goes to the nomini forward.
            if (mm == null)
            	return mapping.findForward(Constants.FORWARD_NO_MINI);
 
            ComponentContext componentContext = null;
            componentContext = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
            Integer currentPrivilege = (Integer) componentContext.getAttribute(Constants.TILES_PRIVILEGES); 
            // Admin status holds only when the privilege equals PRIVILEGES_ADMIN, so a missing
            // privilege counts as non-admin.
            boolean  isAdmin =   Constants.PRIVILEGES_ADMIN.equals(currentPrivilege);          	
            
            String subtype = (String)componentContext.getAttribute("portletSubtype");
            // Subtype mini_proc marks expression content. Only designers may edit it, and this
            // check runs before the lock test.
            boolean containsExpression = "mini_proc".equals(subtype);
            if (containsExpression && !SpringSecurityContextHelper.isCurrentUserDesigner()) {
                addError(request, new ActionError("error.portlet.designersOnly"));
                return mapping.findForward("error");
            }

            // If it is locked by somebody else and not admin, don't let them in!
            if ((MiniMetadata.STATE_DRAFT.equals(mm.getState()) || MiniMetadata.STATE_SUBMISSION.equals(mm.getState())) && 
                       !username.equals(mm.getLockedBy()) && !isAdmin) {
                // For example, a non-admin who opens a draft or submission locked by another user
                // stops here. The page receives the holder's name as lockingUserName.
                request.setAttribute("lockingUserName", mm.getLockedBy());
                return mapping.findForward(Constants.FORWARD_LOCKED);
            }

            // Obtain the text from the BLOB.
            MiniForm mf = (MiniForm) form;
            mf.setId(id);

            // The stored body is read only when the state is not new and a file name exists.
            // Otherwise expression content starts from the empty concatenate formula and plain
            // content starts from an empty string.
            if(!MiniMetadata.STATE_NEW.equals(mm.getState()) && mm.getFilename() != null) {
                mf.setText(bodySvc.readWebsiteBody(mm.getFilename()));
            } else if (containsExpression) { 
                mf.setText("=concatenate(\"\")");
            } else {
            	mf.setText(Constants.BLANK);
            }  

            // Set page attributes.
            mf.setApprovalRequired(mm.isApprovalRequired() && !isAdmin);
            mf.setVersioned(mm.isVersioned());
            
            if (containsExpression) {
            	// The helper yields the model id when useModel holds and the process id otherwise.
            	// Either id may be null.
            	MiniRequestHelper helper = new MiniRequestHelper(request);
                // Put the Process or Model Id back in if we have one.
            	if (helper.useModel()) {
            		 request.setAttribute(Constants.PP_MINI_MODEL_ID, helper.findModelId());
            	}
            	else {
            		request.setAttribute(Constants.PP_MINI_PROCESS_ID, helper.findProcessId());
            	}	
            }
            
            // If we have a submission, go to a special page depending on who you are.
            if(MiniMetadata.STATE_SUBMISSION.equals(mm.getState()) && isAdmin) {
                request.setAttribute(Constants.ATTRIBUTE_IS_ADMIN, Boolean.TRUE);
                return mapping.findForward(Constants.FORWARD_SUBMITTED);
            } else if(MiniMetadata.STATE_SUBMISSION.equals(mm.getState()) && username.equals(mm.getLockedBy())) {
                request.setAttribute(Constants.ATTRIBUTE_IS_ADMIN, Boolean.FALSE);
                return mapping.findForward(Constants.FORWARD_SUBMITTED);
            } else if(MiniMetadata.STATE_DRAFT.equals(mm.getState()) &&                    // If we have a draft and it isn't locked by us, only an
                       !username.equals(mm.getLockedBy()) && isAdmin) {                    // admin can do anything.  
                // This forward sets no isAdmin attribute, unlike the other forwards.
                return mapping.findForward(Constants.FORWARD_ADMIN_DRAFT);
            }

            // Show the standard page.
            request.setAttribute(Constants.ATTRIBUTE_IS_ADMIN, new Boolean(isAdmin));
            return mapping.findForward("success");
        
        } catch(Exception e) {
            LOG.error(e,e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }
}
