/*
 * Submits the current user's draft for approval. The mini is opened for editing first. If the mini
 * does not require approval, or the caller has admin privileges, the action forwards to "success"
 * without submitting anything. Otherwise the form text is saved as a draft when the state calls
 * for it, and then submitDraft is called on the metadata service. Any exception is logged and
 * forwards to "error".
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.mini.mediators.MiniForm;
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

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class SubmitDraft extends PortletUpdateAction {

	private static final Logger LOG = Logger.getLogger(SubmitDraft.class.getName());

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		MiniMetadataService metaSvc = null;
		MiniBodyService bodySvc = null;

		try {
			// Portlet request object
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);

			// Are we in the right webapp?
			if (!pq.isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}

			// Look up the services
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			bodySvc = ServiceLocator.getMiniBodyService(sc);

			String username = pq.getUser();
			Long portletId = pq.getCurrentPortletId();

			// The metadata returned here decides both the approval check and whether a draft must
			// be saved before submitting.
			MiniMetadata metadata = metaSvc.editMini(portletId, username);

			// If approval is not required, don't do anything
			if (!metadata.isApprovalRequired()) {
				return mapping.findForward("success");
			}

			/*
			 * Just checking access control. Admins don't need to explicitly
			 * submit drafts.
			 */
			ComponentContext componentContext = null;
			componentContext = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
			Integer privileges = (Integer) componentContext.getAttribute("privileges");
			// A missing privileges attribute is null and counts as non-admin, so the submission
			// goes ahead for that caller.
			if (Constants.PRIVILEGES_ADMIN.equals(privileges)) {
				return mapping.findForward("success");
			}

			/*
			 * If needed, take what's in the form and push it to the body
			 * service, then submit the draft as far as the metadata service is
			 * concerned.
			 */
			if (mustSaveDraft(metadata)) {
				// As with saving a draft, the filename returned by saveDraft is where the body
				// service writes the form text.
				String filename = metaSvc.saveDraft(portletId, username);
				bodySvc.updateWebsiteBody(filename, ((MiniForm) form).getText());
			}

			metaSvc.submitDraft(portletId, username);

			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}

	// Returns true for the draft, published and new states. In any other state the draft is
	// submitted without the form text being saved first.
	private boolean mustSaveDraft(MiniMetadata metadata) {
		return metadata.getState().equals(MiniMetadata.STATE_DRAFT) || metadata.getState().equals(MiniMetadata.STATE_PUBLISHED)
				|| metadata.getState().equals(MiniMetadata.STATE_NEW);
	}
}
