/*
 * Saves the configuration of a mini portlet from a MiniConfigForm. The metadata service first
 * creates the mini with the chosen template, versioning flag and approval flag. Five context
 * parameters are then written both to the stored portlet parameters and to the portlet state held
 * by the request. validate checks only the "mini_proc" subtype, and it requires a model id or a
 * process id unless the default context is used.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.mini.mediators.MiniConfigForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class SaveMiniConfig extends PortletUpdateAction {

	private static final String LOG_NAME = SaveMiniConfig.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		MiniMetadataService metaSvc = null;

		try {

			// Portlet request object
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);

			// Are we in the right webapp?
			if (!PortalRequest.retrievePortalRequest(request).isCurrentPortletControlled()) {
				return mapping.findForward("success");
			}

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			Long id = pq.getCurrentPortletId();

			MiniConfigForm mcf = (MiniConfigForm) form;
			metaSvc.createMini(id, mcf.getTemplate(), mcf.isVersioned(), mcf.isApprovalRequired());

			// Store the context parameters on the portlet and in its state
			Map map = new HashMap();
			// Names and values are paired by index, so the two arrays must keep the same length
			// and order. For example, index 2 maps "miniModelId" to the form's model id.
			String[] paramNames = { "miniUseDashboard", "miniUseModel", "miniModelId",
					"miniProcessId", "miniEvaluateSubprocessesVariables" };
			// The two context flags and the include-data flag are stored as their string forms.
			// The model id and process id go in exactly as the form holds them.
			String[] paramValues = { String.valueOf(mcf.getUseDefaultContext()), String.valueOf(mcf.getUseModel()), mcf.getModelId(),
					mcf.getProcessId(), Boolean.toString(mcf.isIncludeData()) };
			for (int i = 0; i < paramNames.length; i++) {
				map.put(paramNames[i], paramValues[i]);
			}
			PortletService ps = ServiceLocator.getPortletService(sc);
			// The same map is saved through the portlet service, and the loop below copies every
			// pair into the request's portlet state as well.
			ps.updatePortletParameters(id, map);
			PortletState ptState = pq.getPortletState(id);
			for (int i = 0; i < paramNames.length; i++) {
				ptState.setAttribute(paramNames[i], paramValues[i]);
			}

			return mapping.findForward("success");

		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}

	// Returns an empty ActionErrors when nothing is wrong. At most one error is added, and it is
	// keyed to the field the user must fill in.
	protected ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String currentStep) {
		ActionErrors errors = new ActionErrors();

		ComponentContext componentContext = null;
		componentContext = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
		String subtype = (String) componentContext.getAttribute("portletSubtype");

		// If not process, skip these checks
		if (!"mini_proc".equals(subtype)) {
			return errors;
		}

		// Not force user to choose model or process if default context.
		MiniConfigForm mcf = (MiniConfigForm) form;
		if (mcf.getUseDefaultContext()) {
			return errors;
		}

		// Make sure ID was chosen for model or process
		if (mcf.getUseModel() && isEmpty(mcf.getModelId())) {
			errors.add("modelId", new ActionError("error.portlet.mini.missingcontext"));
		} else if (!mcf.getUseModel() && isEmpty(mcf.getProcessId())) {
			errors.add("processId", new ActionError("error.portlet.mini.missingcontext"));
		}

		return errors;
	}

	// Treats null and the empty string as empty, so a value made only of whitespace counts as
	// filled.
	private boolean isEmpty(String value) {
		return (value == null || "".equals(value));
	}

}
