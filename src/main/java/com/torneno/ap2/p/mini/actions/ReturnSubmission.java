/*
 * Handles a POST on a mini portlet that hands a submitted mini back, and it is allowed only for
 * callers whose tiles context carries admin privileges. The request passes three gates in order:
 * the current portlet must be controlled by this webapp, the caller must be admin, and editMini
 * must return metadata. Only then is returnSubmitted called. Failing either of the first two gates
 * still forwards to "success", so a refused request looks like a normal one to the view, while
 * null metadata or any exception forwards to "error".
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
import org.apache.struts.tiles.ComponentContext;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class ReturnSubmission extends PortletUpdateAction {
	
	private static final String LOG_NAME = ReturnSubmission.class.getName();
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

			// Just checking access control; only admins may return a submission
			ComponentContext componentContext = null;
			componentContext = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
			// The privileges attribute is set on the tiles component context elsewhere. A missing
			// value is null and fails the equals check below, so it is treated as non-admin.
			Integer privileges = (Integer) componentContext.getAttribute("privileges");
			if (!Constants.PRIVILEGES_ADMIN.equals(privileges)) {
				LOG.warn("Insufficient privileges");
				return mapping.findForward("success");
			}

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			Long id = pq.getCurrentPortletId();

			String username = pq.getUser();
			MiniMetadata mm = metaSvc.editMini(id, username);
			if (mm == null) {
				addError(request, new ActionError("portlet.mini.error.null_metadata"));
				return mapping.findForward("error");
			}

			// The user passed on is the lock holder read from the metadata editMini returned, not
			// the admin making this request.
			metaSvc.returnSubmitted(id, mm.getLockedBy(), null);

			return mapping.findForward("success");

		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}

}
