package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Forwards to the mapping forward named by the request parameter that the mapping's parameter
 * setting names.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ParameterForward extends BaseViewAction {

	private static final String LOG_NAME = ParameterForward.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		String fwdMessage = request.getParameter(mapping.getParameter());
		// A button's post runs once: the page shown again later shows the portlet's body, not a
		// replay of the post, whether the routed action succeeds or refuses it.
		PortletUpdateAction.clearPortletTarget(request);
		ActionForward af = mapping.findForward(fwdMessage);
		// A name with no matching forward is logged and sent to the error forward rather than
		// returning null.
		if (af == null) {
			LOG.error("Unrecognized forward logical name \"" + fwdMessage + "\"");
			return mapping.findForward("error");
		}
		return af;

	}

}
