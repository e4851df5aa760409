/*
 * Handles a POST that breaks the draft lock on the current portlet's mini through
 * MiniMetadataService. An uncontrolled portlet returns success without the lock being touched.
 * Otherwise breakLock is called with the current portlet id and success is returned. Any exception
 * is logged and falls through to a general error and the error forward.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AdminDeleteDraft extends PortletUpdateAction {

	private static final String LOG_NAME = AdminDeleteDraft.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm,
									 HttpServletRequest request, HttpServletResponse response) {
		MiniMetadataService metaSvc = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);

			PortalRequest pq = PortalRequest.retrievePortalRequest(request);
			// The service is looked up before this check, so a failed lookup ends in the error
			// forward even for an uncontrolled portlet.
			if(!pq.isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}
			metaSvc.breakLock(pq.getCurrentPortletId());

			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
		}
		// Reached only after an exception was caught, because both success paths return inside the
		// try.
		addError(request, new ActionError("error.portlet.general"));
		return mapping.findForward("error");
	}

}
