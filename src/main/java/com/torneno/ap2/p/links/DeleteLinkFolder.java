/*
 * Deletes one links folder, named by the folder id on the submitted form, and then returns the
 * links view. It follows the same steps as the single-link delete: check that the current portlet
 * is controlled, get the links service from a context built from the request, and call the delete.
 * An invalid folder gets its own error message. Any other exception gets the general links error.
 * The forward path always comes from LinksUtil.getActionForwardPath.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * POST is the only HTTP method declared for this action.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteLinkFolder extends PortletUpdateAction {

    private static String _loggerName = DeleteLinkFolder.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        LinksForm linksForm = (LinksForm) form;
        PortalState portalState = new PortalState(request);

        // The folder is deleted only for the controlled portlet; other portlets just fall through
        // to the forward.
        if (portalState.isCurrentPortletControlled()) {
            LinksService linksService = null;

            try {
                ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
                linksService = ServiceLocator.getLinksService(serviceContext);
                // Deleting the folder is left to the service; this action only passes the id
                // along.
                linksService.deleteFolder(linksForm.getFolderId());
            }
            catch (InvalidFolderException e) {
                LOG.info(e, e);
                addError(request, new ActionError("error.portlet.links.invalidFolder"));
            }
            catch (Exception e) {
                LOG.info(e, e);
                addError(request, new ActionError("error.portlet.links.general"));
            }
        }

        // The same forward is used whether or not an error was added above.
        return mapping.findForward(LinksUtil.getActionForwardPath(request));
    }

}
