/*
 * Calls the metadata service's unsubmit with the current portlet id and the requesting user's
 * name. It first checks that the current portlet is controlled by this webapp; any other portlet
 * gets a plain "success" forward and nothing changes. No privilege check is made here, unlike
 * returning a submission. Any exception from the service is logged and shown as the general
 * portlet error.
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

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class Unsubmit extends PortletUpdateAction {

	private static final String LOG_NAME = Unsubmit.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		MiniMetadataService metaSvc = null;

		try {

			// Portlet request object
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);

			// Are we in the right webapp?
			if (!pq.isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			Long id = pq.getCurrentPortletId();

			String username = pq.getUser();
			// The service receives the user who posted this request, not a lock holder read from
			// the metadata.
			metaSvc.unsubmit(id, username);

			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}

	}

}
