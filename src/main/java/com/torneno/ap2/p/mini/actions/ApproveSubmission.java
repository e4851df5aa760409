/*
 * Handles a POST with which an administrator approves a submitted draft of the current portlet's
 * mini. It returns success with no change unless two conditions hold: the portlet is controlled,
 * and the tiles component context carries privileges equal to Constants.PRIVILEGES_ADMIN. It then
 * reads the metadata and publishes the submission of the lock holder. Next it calls
 * copyWebsiteBody with the new and old file names from the returned FileChange, and deletes the
 * body stored under the old name. Null metadata gives a specific error, and any exception gives
 * the general error and the error forward.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.FileChange;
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

/* Allows the administrator to approve a submission */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ApproveSubmission extends PortletUpdateAction {

	private static final String LOG_NAME = ApproveSubmission.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm,
									 HttpServletRequest request, HttpServletResponse response) {
		MiniMetadataService metaSvc = null;
		MiniBodyService bodySvc = null;
		try {
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);
			if(!pq.isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}
			// The privileges come from the tiles ComponentContext stored under the Struts tiles
			// request key. If that attribute is absent, c is null and the next call throws, which
			// ends in the error forward.
			ComponentContext c = (ComponentContext) request
					.getAttribute("org.apache.struts.taglib.tiles.CompContext");
			Integer privileges = (Integer) c
					.getAttribute("privileges");

			// Calling equals on the constant means a null privileges value counts as not admin and
			// returns success.
			if (!Constants.PRIVILEGES_ADMIN.equals(privileges)) {
				return mapping.findForward("success");
			}

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			Long id = pq.getCurrentPortletId();
			String username = pq.getUser();
			MiniMetadata mm = metaSvc.editMini(id, username);
			if(mm == null) {
				addError(request, new ActionError("error.portlet.mini.null_metatdata"));
				return mapping.findForward("error");
			}
			FileChange fileChange = metaSvc.publishSubmitted(id, mm.getLockedBy());
			bodySvc = ServiceLocator.getMiniBodyService(sc);
			String newFile = fileChange.getNewFilename();
			String oldFile = fileChange.getOldFilename();
			bodySvc.copyWebsiteBody(newFile, oldFile);
			// The delete runs only after the copy has returned. If the copy throws, the old body
			// is left in place and the error forward is taken.
			bodySvc.deleteWebsiteBody(oldFile);

			return mapping.findForward("success");

		} catch (Exception e) {
			LOG.error(e, e);
		}
		addError(request, new ActionError("error.portlet.general"));
		return mapping.findForward("error");
	}

}
