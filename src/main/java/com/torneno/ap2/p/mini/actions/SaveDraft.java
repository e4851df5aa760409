/*
 * Saves the edited text of the current mini as a draft. The metadata service opens the mini for
 * editing by the user, saveDraft returns a filename, and the body service writes the form text
 * under that filename. The steps must run in this order because the body is written to the file
 * that saveDraft names. Afterwards the mini is read again to choose the view: if it is still in
 * the new state, the user goes back to the editor with a confirmation message; otherwise the
 * action forwards to "success".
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
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class SaveDraft extends PortletUpdateAction {

	private static final String LOG_NAME = SaveDraft.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		MiniMetadataService metaSvc = null;
		MiniBodyService bodySvc = null;

		try {

			// Portlet request object
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);

			// Are we in the right webapp?
			if (!PortalRequest.retrievePortalRequest(request).isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			bodySvc = ServiceLocator.getMiniBodyService(sc);
			Long id = pq.getCurrentPortletId();

			String username = pq.getUser();
			metaSvc.editMini(id, username);
			String filename = metaSvc.saveDraft(id, username);
			bodySvc.updateWebsiteBody(filename, ((MiniForm) form).getText());
			// The mini is reloaded after saving so that its state reflects the save rather than
			// the earlier editMini call.
			MiniMetadata updatedMini = metaSvc.viewCurrentMini(id);

			// States are compared by int value, so equal numbers held in different Integer objects
			// still match.
			if (updatedMini.getState().intValue() == MiniMetadata.STATE_NEW.intValue()) {
				super.addMessage(request, new ActionMessage("portlet.mini.successsavedraft"));
				return mapping.findForward("edit");
			}
			
			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}

}
