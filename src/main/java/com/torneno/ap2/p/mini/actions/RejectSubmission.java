/*
 * A POST action that lets an admin reject a pending submission of the portlet's mini content and
 * discard its body. It does nothing for uncontrolled portlets. It also returns success without
 * acting when the Tiles privilege is not admin. Otherwise it opens the content with editMini and
 * rejects the submission in the lock holder's name. It then deletes the body file that the
 * rejection returns. A null metadata result gets its own error message, and any exception ends on
 * the error forward with the generic portlet error.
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
import org.apache.struts.tiles.ComponentContext;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RejectSubmission extends PortletUpdateAction {
    private static final String LOG_NAME = RejectSubmission.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        MiniMetadataService metaSvc = null;
        MiniBodyService bodySvc = null;

        try {
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);

            if (!pq.isCurrentPortletControlled())
                return mapping.findForward("success");

            ComponentContext componentContext = null;
            componentContext = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
            Integer privileges = (Integer) componentContext.getAttribute(Constants.TILES_PRIVILEGES);

            // Only admins can reject the submission.
            if (!Constants.PRIVILEGES_ADMIN.equals(privileges))
                return mapping.findForward("success");

            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            metaSvc = ServiceLocator.getMiniMetadataService(sc);
            bodySvc = ServiceLocator.getMiniBodyService(sc);

            Long id = pq.getCurrentPortletId();
            String username = pq.getUser();
            // editMini supplies the metadata whose lock holder the rejection below needs.
            MiniMetadata mm = metaSvc.editMini(id, username);

            // A null result gets its own error key rather than the generic one.
            if (mm == null) {
                addError(request, new ActionError("portlet.mini.error.null_metadata"));
                return mapping.findForward("error");
            }
			// The rejection is made in the name of the lock holder read from the metadata, not the
			// acting admin's username, and the third argument is passed as null.
			String filename = metaSvc.rejectSubmitted(id, mm.getLockedBy(), null);
			// The returned file name is the body to remove, so this delete must follow the
			// metadata call.
			bodySvc.deleteWebsiteBody(filename);
            return mapping.findForward("success");

        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }

}
