/*
 * Saves an edited link folder from the LinksForm, after an optional move to the portlet's root
 * object or under another folder. Both steps run only for a controlled portlet, and a move failure
 * becomes an action error without stopping the save. The forward comes from
 * LinksUtil.getActionForwardPath, which also clears the cached channel in the portlet session.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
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
 * Updates a link folder and optionally moves it to the root or another folder.
 */

@SupportedHttpMethods( { SupportedHttpMethods.Method.POST })
public class UpdateLinkFolder extends PortletUpdateAction {
    private static String      _loggerName = UpdateLinkFolder.class.getName();
    private static final Logger LOG        = Logger.getLogger(_loggerName);

    /** Default constructor for an action */
    public UpdateLinkFolder() {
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

        // An uncontrolled portlet skips both service calls but still goes through LinksUtil for
        // the forward.
        if (ps.isCurrentPortletControlled()) {
            String moveType = request_.getParameter("moveTypeFolder");
            // If we want to move the folder to another folder
            if (!(moveType == null)) {
                // Parsed outside the try, so a non-numeric moveTypeFolder escapes these handlers
                // as a NumberFormatException.
                int type = Integer.parseInt(moveType);
                try {
                    switch (type) {
                    case LinksForm.MOVE_TYPE_NONE:
                        break;
                    case LinksForm.MOVE_TO_ROOT:
                        // Moving to the root attaches the folder to the LocalObject held in the
                        // portlet session under rootLink.
                        LocalObject localObject = (LocalObject)pss
                                .getAttribute("rootLink");
                        linksService.moveFolderToLocalObject(lf
                                .getFolder().getId(), localObject);
                        break;
                    case LinksForm.MOVE_TO_FOLDER:
                        String parentFolderIdString = request_
                                .getParameter("parentFolderId_UpdateFolder");
                        // Null or empty skips the move. Text that is not a number makes new Long
                        // throw, which reaches the general handler.
                        if (parentFolderIdString != null && !parentFolderIdString.equals("")) {
                            Long parentFolderId = new Long(
                                    parentFolderIdString);
                            linksService.moveFolderToFolder(lf.getFolder()
                                    .getId(), parentFolderId);
                        }
                        break;
                    default:
                        // Any other value, for example 5, is only logged.
                        LOG.info("No move type specified");
                        break;
                    }
                } catch (InvalidFolderException e) {
                    LOG.info(e, e);
                    addError(request_, new ActionError(
                            "error.portlet.links.invalidParentFolder"));
                } catch (RecursiveRelationshipException e) {
                    LOG.info(e, e);
                    addError(request_, new ActionError(
                            "error.portlet.links.circularRelationship"));
                } catch (Exception e) {
                    LOG.info(e, e);
                    addError(request_, new ActionError(
                            "error.portlet.links.general"));
                }

            }

            // Perform the update folder service call.
            try {
                // Runs whether or not the move succeeded, and sends the form's Folder with its
                // edited fields.
                linksService.updateFolder(lf.getFolder());
            } catch (InvalidFolderException e) {
                LOG.info(e, e);
                addError(request_, new ActionError(
                        "error.portlet.links.invalidFolder"));
            } catch (Exception e) {
                LOG.info(e, e);
                addError(request_, new ActionError(
                        "error.portlet.links.general"));
            }
        }
        // Reached after success and after caught errors; the forward is viewfolder, edit or
        // success as LinksUtil decides.
        return mapping_.findForward(LinksUtil
                .getActionForwardPath(request_));
    }
}
