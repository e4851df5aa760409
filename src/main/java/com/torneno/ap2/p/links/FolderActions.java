/*
 * Dispatches folder operations for the links portlet: create, delete, update with an optional
 * move, and changePosition. Each of these methods takes the LinksService as its last parameter.
 * Each method first runs the access check and returns the "error" forward if it fails. After that,
 * it changes data only when the current portlet is controlled. Service failures become global
 * ActionErrors, saved on the request, and the method still returns a normal forward. A root-level
 * folder is tied to the channel through the LocalObject stored in the portlet session under
 * LinksChannel.KEY_LINKS_CHANNEL_ROOT.
 */
package com.torneno.ap2.p.links;

import com.torneno.ac.actions.framework.DispatchServiceAction;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FolderActions extends DispatchServiceAction {

    private static String _loggerName = FolderActions.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);

    /**
     * Forward names must exist in the action mapping; Struts findForward returns null for an
     * unknown name.
     */
    private static final String DEFAULT_SUCCESS = "success";
    private static final String VIEW_FOLDER = "viewfolder";

    /**
     * Creates a folder under the folder given by the request parameter, or at the channel root
     * when that parameter is blank. It always forwards to "success", even when an error was saved.
     */
    public ActionForward create(ActionMapping mapping, final ActionForm form, HttpServletRequest request, HttpServletResponse response,
            LinksService linksService) {
    	if (!PortalActionsUtil.hasAccessToCurrentPortlet(request, 2))
    		return mapping.findForward("error");
    	
    	LinksForm linksForm = (LinksForm) form;
        PortalState portalState = new PortalState(request);
        PortletSession portletSession = portalState.getCurrentPortletSession();

        ActionErrors errors = new ActionErrors();

        // Only allow the currently controlled form to add/delete/update sections
        if (portalState.isCurrentPortletControlled()) {
            
        	// This parameter is separate from the generic "parentFolderId", so the create form's
        	// parent choice is read independently of the return path.
        	String parentFolderId = request.getParameter("parentFolderId_CreateFolder"); 
        	
        	try {
        		// A non-blank value must be decimal digits; new Long throws NumberFormatException
        		// otherwise, and only InvalidFolderException is caught here.
        		if (parentFolderId != null && !parentFolderId.equals(""))
        			linksService.createFolder(new Long(parentFolderId), linksForm.getFolder());
        		else {
                    // A root folder takes two service calls: it is created unattached, then moved
                    // under the channel's root object from the portlet session.
                    LocalObject localObject = (LocalObject) portletSession.getAttribute(LinksChannel.KEY_LINKS_CHANNEL_ROOT);
                    Long folderId = linksService.createRootFolder(linksForm.getFolder());
                    linksService.moveFolderToLocalObject(folderId, localObject);
                }
    		
        	} catch(InvalidFolderException e) {
        		LOG.info(e);
        		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidParentFolder"));
    			saveErrors(request, errors);
    		}
        }
       
        return mapping.findForward(DEFAULT_SUCCESS);
    }

    /**
     * Deletes the folder whose id is on the form. The return target depends on the generic
     * parentFolderId parameter.
     */
    public ActionForward delete(ActionMapping mapping, final ActionForm form, HttpServletRequest request, HttpServletResponse response,
            LinksService linksService) {
    	if (!PortalActionsUtil.hasAccessToCurrentPortlet(request, 2))
    		return mapping.findForward("error");    	
    	
    	LinksForm linksForm = (LinksForm) form;
        PortalState portalState = new PortalState(request);
        ActionErrors errors = new ActionErrors();

        // Only allow the currently controlled form to add/delete/update sections
        if (portalState.isCurrentPortletControlled()) {
            
        	try {
        		linksService.deleteFolder(linksForm.getFolderId());
    		} catch(InvalidFolderException e) {
        		LOG.info(e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidFolder"));
                saveErrors(request, errors);
    		}
        }
       
        return mapping.findForward(getActionForwardPath(request));
    }

   /**
    * Works in two phases: an optional move chosen by moveTypeFolder, then an updateFolder that
    * runs whatever the move did. Both phases add to one ActionErrors, and saveErrors stores that
    * whole set each time, so a move error stays in place when the save also fails.
    */
   public ActionForward update(ActionMapping mapping, final ActionForm form, HttpServletRequest request, HttpServletResponse response,
            LinksService linksService) {
	   
	   	if (!PortalActionsUtil.hasAccessToCurrentPortlet(request, 2))
    		return mapping.findForward("error");
	   
	   	LinksForm linksForm = (LinksForm) form;
        PortalState portalState = new PortalState(request);
        PortletSession portletSession = portalState.getCurrentPortletSession();
        ActionErrors errors = new ActionErrors();

        // Only allow the currently controlled form to add/delete/update sections
        if (portalState.isCurrentPortletControlled()) {
        	
        	// Evaluate the move
           	String moveType = request.getParameter("moveTypeFolder");
           	
           	// With no moveTypeFolder parameter, no move is made; the folder is only saved.
           	if (moveType != null) {
            	
        		// The parameter must be an integer string; Integer.parseInt throws for anything
        		// else before the try block.
        		int type = Integer.parseInt(moveType);
            	
            	try {
            		
	            	switch(type) {
	            	// 0 moves the folder to the channel root object held in the portlet session.
	            	case 0:
	                    LocalObject localObject = (LocalObject) portletSession.getAttribute(LinksChannel.KEY_LINKS_CHANNEL_ROOT);                    
	                    linksService.moveFolderToLocalObject(linksForm.getFolder().getId(), localObject);
	            		break;

	            	// 1 moves the folder into the folder named by parentFolderId_UpdateFolder; a
	            	// blank value means no move.
	            	case 1: 
	                    String parentFolderIdString = request.getParameter("parentFolderId_UpdateFolder"); 	
	                    
	                    if (parentFolderIdString != null && !parentFolderIdString.equals("")) {
	                    	Long parentFolderId = new Long(parentFolderIdString);
	                    	linksService.moveFolderToFolder(linksForm.getFolder().getId(), parentFolderId);
	                    }
	            		break;
	            		
	            	// -1 means no move, and nothing is logged; any other number is only logged.
	            	case -1:
	            		break;
	            	default: 
	            		LOG.info("No move type specified");
	            		break;
	            	}
            	} catch(InvalidFolderException e) {
            		LOG.info(e);
            		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidParentFolder"));
        			saveErrors(request, errors);
        		} catch(RecursiveRelationshipException e) {
            		LOG.info(e);
            		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.circularRelationship"));
        			saveErrors(request, errors);
        		}
           	}
           	
        	// Save the changes 
        	try {
        		// Runs even after a failed move, so the form's other folder changes are still
        		// saved.
        		linksService.updateFolder(linksForm.getFolder());
    		} catch(InvalidFolderException e) {
        		LOG.info(e);
        		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidFolder"));
        		saveErrors(request, errors);
    		}
        }
       
        return mapping.findForward(getActionForwardPath(request));
    }
   
    /**
     * Moves the form's folder among its siblings by the signed "offset" parameter. For example,
     * offset=-1 passes -1 to shiftFolderWithinParent. A missing or non-numeric offset throws
     * NumberFormatException from parseInt.
     */
    public ActionForward changePosition(ActionMapping mapping, final ActionForm form, HttpServletRequest request, HttpServletResponse response,
            LinksService linksService) {
   	if (!PortalActionsUtil.hasAccessToCurrentPortlet(request, 2))
		return mapping.findForward("error");
   	
    	LinksForm linksForm = (LinksForm) form;
       PortalState portalState = new PortalState(request);
       ActionErrors errors = new ActionErrors();

       // Only allow the currently controlled form to add/delete/update sections
       if (portalState.isCurrentPortletControlled()) {
           
      	String offset = request.getParameter("offset");
       	
       	try {
                linksService.shiftFolderWithinParent(linksForm.getFolderId(), Integer.parseInt(offset));
               
   		} catch(InvalidFolderException e) {
       		LOG.info(e);
               errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidFolder"));
               saveErrors(request, errors);
   		}
       }
      
       return mapping.findForward(getActionForwardPath(request));
    }   
    
    
    // Reads the parentFolderId request parameter; if present, stores it as
    // ap_folderId and forwards to the viewfolder entry
    private String getActionForwardPath(HttpServletRequest request) {
        String parentFolderId = request.getParameter("parentFolderId");

        // An empty value counts as absent. For example, parentFolderId=42 sets ap_folderId to "42"
        // and returns "viewfolder", while an empty value returns "success".
        if (parentFolderId != null && parentFolderId.length() > 0) {
            request.setAttribute("ap_folderId", parentFolderId);
            return VIEW_FOLDER;
        }

        return DEFAULT_SUCCESS;
    }
}
