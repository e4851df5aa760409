/*
 * Handles a POST that moves the draft of the current portlet's mini to the requesting user. An
 * uncontrolled portlet returns success with no change. For a controlled portlet it reads the
 * metadata to learn who holds the lock and calls changeAuthor from that holder to this user. It
 * then reads the metadata again and adds a message if the lock still does not belong to this user.
 * Exceptions are logged and lead to a general error and the error forward.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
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

/* Takes control of a mini for drafting */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AdminTakeDraft extends PortletUpdateAction {

	private static final String LOG_NAME = AdminTakeDraft.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm,
									HttpServletRequest request, HttpServletResponse response) {
		MiniMetadataService metaSvc = null;
		try {
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);
			if(!pq.isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);

			Long id = pq.getCurrentPortletId();
			String username = pq.getUser();
			// This first read supplies the current lock holder, which is passed below as the
			// previous author.
			MiniMetadata mm = metaSvc.editMini(id, username);
			// Hand the draft from its current holder over to this user, then check the lock
			metaSvc.changeAuthor(id, mm.getLockedBy(), username);
			MiniMetadata mm2 = metaSvc.editMini(id, username);
			// The re-read checks the handover. A mismatch still returns success, but with a
			// message rather than an error. If getLockedBy returns null, the call throws and the
			// catch turns that into the error forward.
			if(!mm2.getLockedBy().equals(username)) {
				addMessage(request, new ActionMessage("portlet.error.mini.draft_no_ownership"));
			}
			return mapping.findForward("success");

		} catch (Exception e) {
			LOG.error(e, e);
		}
		addError(request, new ActionError("error.portlet.general"));
		return mapping.findForward("error");
	}
}
