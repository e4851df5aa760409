/*
 * Deletes one link, named by the link id on the submitted form, and then returns the links view.
 * The delete runs only when the request's portal state says the current portlet is controlled. A
 * failed delete does not stop the forward: the failure is logged and added to the request as an
 * error message. The forward path always comes from LinksUtil.getActionForwardPath.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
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
 * Declares POST as the HTTP method this action supports.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteLink extends PortletUpdateAction {

    private static String _loggerName = DeleteLink.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        LinksForm linksForm = (LinksForm) form;
        PortalState portalState = new PortalState(request);

        // When the portlet is not controlled, nothing is deleted and no error is added, but the
        // forward still happens.
        if (portalState.isCurrentPortletControlled()) {
            LinksService linksService = null;

            try {
                ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
                linksService = ServiceLocator.getLinksService(serviceContext);
                // The service is looked up from a context built from this request, so the delete
                // runs for whoever made the request.
                linksService.deleteLink(linksForm.getLinkId());
            }
            catch (InvalidLinkException e) {
                LOG.info(e, e);
                addError(request, new ActionError("error.portlet.links.invalidLink"));
            }
            catch (Exception e) {
                LOG.info(e, e);
                addError(request, new ActionError("error.portlet.links.general"));
            }
        }

        // Reached on success and on failure alike; any error was already added to the request.
        return mapping.findForward(LinksUtil.getActionForwardPath(request));
    }

}
