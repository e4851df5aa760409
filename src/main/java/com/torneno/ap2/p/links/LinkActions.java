/*
 * Dispatches link operations for the links portlet: create, delete, update with an optional move,
 * and changePosition. Create and update first look up the form link's LinkType. When that type has
 * a local object type, the URL field holds the target object's identifier instead of an address.
 * That identifier becomes a LocalObject set as the link's target. Next,
 * LinkUtil.prefixAndSuffixLinkUrl adjusts the URL, and then the service call is made. Errors are
 * saved as global ActionErrors. A root-level link is created unattached and then moved under the
 * LocalObject stored in the portlet session under LinksChannel.KEY_LINKS_CHANNEL_ROOT.
 */
package com.torneno.ap2.p.links;

import com.torneno.ac.actions.framework.DispatchServiceAction;
import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkTypeException;
import com.torneno.suiteapi.portal.portlets.links.LinkType;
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

public class LinkActions extends DispatchServiceAction {

    private static String _loggerName = LinkActions.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);

    private static final String DEFAULT_SUCCESS = "success";
    private static final String VIEW_FOLDER = "viewfolder";

    /**
     * Returns "formError" when a local-object identifier is not numeric, and "success" in every
     * other case that passes the access check.
     */
    public ActionForward create(ActionMapping mapping, final ActionForm form, HttpServletRequest request, HttpServletResponse response,
            LinksService linksService) {

        // This drops the form bean stored in request scope under the mapping's name before the
        // access check, so a view reached by a forward won't find it there unless it is put back.
        request.removeAttribute(mapping.getName());

        LinksForm linksForm = (LinksForm) form;
        PortalState portalState = new PortalState(request);
        PortletSession portletSession = portalState.getCurrentPortletSession();
        ActionErrors errors = new ActionErrors();
        
        if (!PortalActionsUtil.hasAccessToCurrentPortlet(request, 2))
        	return mapping.findForward("error");
        
        if (portalState.isCurrentPortletControlled()) {

            // The create form uses its own parent-folder parameter, separate from the generic
            // "parentFolderId".
            String parentFolderId = request.getParameter("parentFolderId_CreateLink");

            try {
            	Long linkTypeId = linksForm.getLink().getLinkTypeId();
            	// An unknown type id makes getLinkType throw InvalidLinkTypeException, which is
            	// caught below.
            	LinkType linkType = linksService.getLinkType(linkTypeId);
            	
            	// If the link has a linkType with a local object type then we do some additional processing
            	if(linkType.getLocalObjectType() != null) {
            		LocalObject localObject = null;
            		Integer localObjectType = linkType.getLocalObjectType();

            		// Users are special since their string representation is their id
            		if(!linkType.getLocalObjectType().equals(ObjectTypeMapping.TYPE_USER)) {
            			Long localObjectId = null;
            			try {
            				localObjectId = new Long(linksForm.getLink().getUrl());
            			} catch (NumberFormatException e) {
            				errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.localObjectIdNotInt"));
            				saveErrors(request, errors);
            				// Puts the form back under the mapping name, which was removed at the
            				// start, so the form view can show the entered values again.
            				request.setAttribute(mapping.getName(), form);
            				return mapping.findForward("formError");
            			}
            			localObject = new LocalObject(localObjectType, localObjectId);
            		}
            		else
            			localObject = new LocalObject(localObjectType, linksForm.getLink().getUrl());
            		linksForm.getLink().setLinkTarget(localObject);
            	}

                // Runs for every link, whether or not it has a local object target, and before the
                // create call.
                LinkUtil.prefixAndSuffixLinkUrl(linksForm.getLink(), request);
                if (parentFolderId != null && !parentFolderId.equals(""))
                    linksService.createLink(new Long(parentFolderId), linksForm.getLink());
                else {
                    // Same two-step root placement as for folders: create unattached, then move
                    // under the session's root object.
                    LocalObject localObject = (LocalObject) portletSession.getAttribute(LinksChannel.KEY_LINKS_CHANNEL_ROOT);
                    Long linkId = linksService.createRootLink(linksForm.getLink());
                    linksService.moveLinkToLocalObject(linkId, localObject);
                }

            } catch (InvalidFolderException e) {
                LOG.info(e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidParentFolder"));
                saveErrors(request, errors);
            } catch (InvalidLinkTypeException e) {
                LOG.info(e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidLinkType"));
                saveErrors(request, errors);                
            } catch (AppianException e) {
                LOG.info(e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.general"));
                saveErrors(request, errors);
			}
        }

        // Create does not consult parentFolderId; delete, update and changePosition do.
        return mapping.findForward(DEFAULT_SUCCESS);
    }

    /**
     * Deletes the link whose id is on the form. Only an invalid link is turned into an error
     * message here.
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
                linksService.deleteLink(linksForm.getLinkId());
    		} catch(InvalidLinkException e) {
        		LOG.info(e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidLink"));
                saveErrors(request, errors);
    		}
        }
       
        return mapping.findForward(getActionForwardPath(request));
    }

   /**
    * Works in two phases, like the folder update: an optional move chosen by moveTypeLink, then
    * saving the link. A failed move does not stop the save. Errors from both phases collect in one
    * ActionErrors.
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
           	String moveType = request.getParameter("moveTypeLink");
           	
           	if (moveType != null) {
            	
        		// moveTypeLink must be an integer string; parseInt runs outside the try block.
        		int type = Integer.parseInt(moveType);
            	
            	try {
		            switch(type) {
		            	// 0 moves the link to the channel root object from the portlet session.
		            	case 0:
		                    LocalObject localObject = (LocalObject) portletSession.getAttribute(LinksChannel.KEY_LINKS_CHANNEL_ROOT);
		                    linksService.moveLinkToLocalObject(linksForm.getLink().getId(), localObject);
		            		break;
		
		            	// 1 moves the link into the folder from parentFolderId_UpdateLink; a blank
		            	// value skips the move.
		            	case 1: 
		                    String parentFolderId = request.getParameter("parentFolderId_UpdateLink"); 	
		                    
		                    if (parentFolderId != null && !parentFolderId.equals(""))
		                    	linksService.moveLinkToFolder(linksForm.getLink().getId(), new Long(parentFolderId));
		            		break;
		
		            	// -1 is a silent no-move; other values are only logged.
		            	case -1:
		            		break;
		            	default: 
		            		LOG.info("No move type specified");
		            		break;
		            }
            	} catch(InvalidLinkException e) {
                    LOG.info(e);
                    errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidLink"));
                    saveErrors(request, errors);
            	} catch(InvalidFolderException e) {
            		LOG.info(e);
            		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidParentFolder"));
        			saveErrors(request, errors);
        		}
           	}

        	// Save the changes
        	try {
        		// Resolves the local object target the same way create does. A non-numeric
        		// identifier returns "formError" before updateLink, but a move from the first
        		// phase has already been applied.
        		Long linkTypeId = linksForm.getLink().getLinkTypeId();
            	LinkType linkType = linksService.getLinkType(linkTypeId);
            	
            	// If the link has a linkType with a local object type then we do some additional processing
            	if(linkType.getLocalObjectType() != null) {
            		LocalObject localObject = null;
            		Integer localObjectType = linkType.getLocalObjectType();

            		// Users are special since their string representation is their id
            		if(!linkType.getLocalObjectType().equals(ObjectTypeMapping.TYPE_USER)) {
            			Long localObjectId = null;
            			try {
            				localObjectId = new Long(linksForm.getLink().getUrl());
            			} catch (NumberFormatException e) {
            				errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.localObjectIdNotInt"));
            				saveErrors(request, errors);
            				return mapping.findForward("formError");
            			}
            			localObject = new LocalObject(localObjectType, localObjectId);
            		}
            		else
            			localObject = new LocalObject(localObjectType, linksForm.getLink().getUrl());
            		linksForm.getLink().setLinkTarget(localObject);
            	}

        		// The URL is adjusted immediately before the update, so the stored value is the
        		// adjusted one.
        		LinkUtil.prefixAndSuffixLinkUrl(linksForm.getLink(), request);
                linksService.updateLink(linksForm.getLink());
    		} catch(InvalidLinkException e) {
        		LOG.info(e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidLink"));
                saveErrors(request, errors);
    		} catch (InvalidLinkTypeException e) {
        		LOG.info(e);
        		errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidLinkType"));
        		saveErrors(request, errors);                		
			}
        }
       
        return mapping.findForward(getActionForwardPath(request));
    }
   
    /**
     * Moves the form's link among its siblings by the signed "offset" parameter. A missing or
     * non-numeric offset makes parseInt throw NumberFormatException.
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
                linksService.shiftLinkWithinParent(linksForm.getLinkId(), Integer.parseInt(offset));
   		} catch(InvalidLinkException e) {
       		LOG.info(e);
               errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.portlet.links.invalidLink"));
               saveErrors(request, errors);
   		}
       }
      
       return mapping.findForward(getActionForwardPath(request));
    }   
    
    
    // Reads the parentFolderId request parameter; if present, stores it as
    // ap_folderId and forwards to the viewfolder entry
    private String getActionForwardPath(HttpServletRequest request) {
        String parentFolderId = request.getParameter("parentFolderId");

        // For example, parentFolderId=7 sets ap_folderId to "7" and returns "viewfolder"; an
        // absent or empty value returns "success".
        if (parentFolderId != null && parentFolderId.length() > 0) {
            request.setAttribute("ap_folderId", parentFolderId);
            return VIEW_FOLDER;
        }

        return DEFAULT_SUCCESS;
    }
}
