/*
 * Saves an edited link from the LinksForm, after first moving it, if asked, to the portlet's root
 * object or into another folder. Both steps run only when the current portlet is controlled, and a
 * failed move is reported as an action error while the update still runs. Before saving, a link
 * type that names a local object type has its url text turned into a LocalObject target. Except on
 * a local object id that cannot be parsed, the forward comes from LinksUtil.getActionForwardPath,
 * which also drops the cached channel.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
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
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Updates a link and optionally moves it to the root or another folder.
 */

@SupportedHttpMethods( { SupportedHttpMethods.Method.POST })
public class UpdateLink extends PortletUpdateAction {
    private static String      _loggerName = UpdateLink.class.getName();
    private static final Logger LOG        = Logger.getLogger(_loggerName);

    /** Default constructor for an action */
    public UpdateLink() {
    }

    /**
     * The central method for the action.
     */
    @SuppressWarnings("unused")
    public ActionForward portletMain(ActionMapping mapping_,
            ActionForm form_, HttpServletRequest request_,
            HttpServletResponse response_) {
        LinksService linksService = null;
        ServiceContext sc = WebServiceContextFactory
                .getServiceContext(request_);
        linksService = ServiceLocator.getLinksService(sc);

        LinksForm lf = (LinksForm) form_;
        PortalState ps = new PortalState(request_);
        PortletSession pss = ps.getCurrentPortletSession();

        // When the portlet is not controlled, no service call is made, but the forward is still
        // chosen by LinksUtil below.
        if (ps.isCurrentPortletControlled()) { // perform service calls to link
            // service

            String moveType = request_.getParameter("moveTypeLink");

            // If we want to move the link to another folder
            if (!(moveType == null)) {
                // parseInt runs before the try below, so a non-numeric moveTypeLink is not caught
                // by these handlers and leaves the method as a NumberFormatException.
                int type = Integer.parseInt(moveType);
                try {
                    switch (type) {
                    case LinksForm.MOVE_TYPE_NONE:
                        break;
                    case LinksForm.MOVE_TO_ROOT:
                        // The root target is the LocalObject kept in the portlet session under
                        // rootLink, and the link id comes from the submitted form.
                        LocalObject localObject = (LocalObject)pss
                                    .getAttribute("rootLink");
                        linksService.moveLinkToLocalObject(lf
                                    .getLink().getId(), localObject);
                        break;
                    case LinksForm.MOVE_TO_FOLDER:
                        String parentFolderId = request_
                                .getParameter("parentFolderId_UpdateLink");
                        // A null or empty folder id skips the move with no error. A non-numeric
                        // one makes new Long throw, which the last handler below reports as the
                        // general error.
                        if (parentFolderId != null && !parentFolderId.equals("")) {
                            linksService.moveLinkToFolder(lf.getLink()
                                    .getId(), new Long(parentFolderId));
                        }
                        break;
                    // Values other than -1, 0 and 1, such as 2, are only logged.
                    default:
                        LOG.info("No move type specified");
                        break;
                    }

                } catch (InvalidLinkException e) {
                    LOG.info(e, e);
                    addError(request_, new ActionError(
                            "error.portlet.links.invalidLink"));
                } catch (InvalidFolderException e) {
                    LOG.info(e, e);
                    addError(request_, new ActionError(
                            "error.portlet.links.invalidParentFolder"));
                } catch (Exception e) {
                    LOG.info(e, e);
                    addError(request_, new ActionError(
                            "error.portlet.links.general"));
                }

            }

            // Perform the update link service call.
            try {
                Long linkTypeId = lf.getLink().getLinkTypeId();
                LinkType linkType = linksService.getLinkType(linkTypeId);
                // Only link types with a local object type get a target; for the others no
                // LinkTarget is set here.
                if(linkType.getLocalObjectType() != null) {
                    LocalObject localObject = null;
                    Integer localObjectType = linkType.getLocalObjectType();
                    //Make sure the user link type works correctly
                    if(!linkType.getLocalObjectType().equals(ObjectTypeMapping.TYPE_USER)) {
                        //Since form_ is just strings we have to convert them if we want
                        /// to check them against local objects
                        Long localObjectId = null;
                        try {
                            // For example, a url of 42 gives LocalObject(type, 42). A url of abc
                            // gives the localObjectIdNotInt error and returns formError at once,
                            // which skips the update and LinksUtil, so the cached channel is kept.
                            localObjectId = new Long(lf.getLink().getUrl());
                        } catch(NumberFormatException e) {
                            addError(request_, new ActionError("error.portlet.links.localObjectIdNotInt"));
                            return mapping_.findForward("formError");
                        }
                        localObject = new LocalObject(localObjectType, localObjectId);
                    } else {
                        //User link type is stored as a String so no conversion necessary
                        localObject = new LocalObject(localObjectType, lf.getLink().getUrl());
                    }
                    // The target is set on the form's own link object, so updateLink below sends
                    // it with the other fields.
                    lf.getLink().setLinkTarget(localObject);                    
                }                

                // Apply the url prefix and suffix to the link
                LinkUtil.prefixAndSuffixLinkUrl(lf.getLink(), request_);
                
                // Runs even after a move error, so field edits are still sent to the service.
                linksService.updateLink(lf.getLink());
            } catch (InvalidLinkException e) {
                LOG.info(e, e);
                addError(request_, new ActionError(
                        "error.portlet.links.invalidLink"));
            } catch (InvalidLinkTypeException e) {
                LOG.info(e, e);
                addError(request_, new ActionError(
                        "error.portlet.links.invalidLinkType"));
            } catch (Exception e) {
                LOG.info(e, e);
                addError(request_, new ActionError(
                        "error.portlet.links.general"));
            }
        }
        // Reached on success and after caught errors alike; LinksUtil picks viewfolder, edit or
        // success from the parentFolderId and edit parameters.
        return mapping_.findForward(LinksUtil
                .getActionForwardPath(request_));
    }

}
