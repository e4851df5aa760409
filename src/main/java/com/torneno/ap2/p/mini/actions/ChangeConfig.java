/*
 * Fills MiniConfigForm and request attributes for the configuration view of the current portlet's
 * mini. Both entry points share getForward: prepare passes true and portletMain passes false. When
 * metadata exists, the prepare path differs only in skipping the copy of the metadata flags and
 * portlet-state booleans into the form. With metadata present, it sets the version-control and
 * approval request attributes. When model or process ids are stored in the portlet state, it
 * resolves their names and logs lookup failures only as warnings. Without metadata it sets fixed
 * defaults, and any other failure yields the general error.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.ap2.p.mini.mediators.MiniConfigForm;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModel;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows and fills the mini configuration
 *
 */
@SupportedHttpMethods (SupportedHttpMethods.Method.POST)
public class ChangeConfig extends PortletUpdateAction {

	/**
	 * The logger name
	 */
	private static final String LOG_NAME = ChangeConfig.class.getName();

	/**
	 * The logger of this class
	 */
	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	// On the prepare path the stored flags are not copied into the form, while names for stored
	// model and process ids are still filled in.
	protected ActionForward prepare(ActionMapping mapping, ActionForm actionForm,
                                    HttpServletRequest request, HttpServletResponse response) {
		return getForward(true, mapping, actionForm, request);
	}

	@Override
	public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) {
		return getForward(false, mapping, actionForm, request);
	}

	// Fills the config form and picks the forward
	private ActionForward getForward(boolean isPrepare, ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request) {
		try {
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);
			MiniConfigForm form = (MiniConfigForm) actionForm;
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			MiniMetadataService metaSvc = ServiceLocator
					.getMiniMetadataService(sc);
			Long id = pq.getCurrentPortletId();
			// The result picks the branch: null means there is no stored metadata, which is
			// handled by the defaults below.
			MiniMetadata metadata = metaSvc.viewCurrentMini(id);
			if (metadata != null) {
				Boolean b = new Boolean(metadata.isVersioned());
				request.setAttribute("ap_versioncontrol", b);
				b = new Boolean(metadata.isApprovalRequired());
				request.setAttribute("ap_approval", b);
				// Set the attributes
				if (!isPrepare) {
					MiniRequestHelper mqh = new MiniRequestHelper(request);
					boolean evaluateSubprocessesVariables = mqh
							.isEvaluateVariables();
					form.setApprovalRequired(metadata.isApprovalRequired());
					form.setVersioned(metadata.isVersioned());
					form.setIncludeData(evaluateSubprocessesVariables);
					// new Boolean(String) is true only for "true", ignoring case. A missing or any
					// other attribute value gives false for both this flag and miniUseModel.
					Boolean useDashboard = new Boolean((String) pq.getCurrentPortletState().getAttribute("miniUseDashboard"));
					form.setUseDefaultContext(useDashboard);
					Boolean useModel = new Boolean((String) pq.getCurrentPortletState().getAttribute("miniUseModel"));
					form.setUseModel(useModel);
				}
				String sModelId = (String) pq.getCurrentPortletState().getAttribute("miniModelId");
				// isBlank treats null, empty and whitespace-only ids as unset, so Long.valueOf
				// never sees them. A non-numeric id still throws inside the inner try and is only
				// logged as a warning, which leaves both model name and id unset.
				if (!StringUtils.isBlank(sModelId)) {
					ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
					try {
						ProcessModel.Descriptor d = pds.getProcessModelDescriptor(
								Long.valueOf(sModelId));
						Locale loc = LocaleUtils.getCurrentLocale(request);
						// The model name is localized by looking it up with the request's current
						// locale. The id is set only after the name lookup succeeded.
						form.setModelName(d.getName().get(loc));
						form.setModelId(sModelId);
					} catch (Exception e) {
						LOG.warn(e, e);
					}
				}
				String sProcessId = (String) pq.getCurrentPortletState().getAttribute("miniProcessId");
				if (!StringUtils.isBlank(sProcessId)) {
					ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
					try {
						// A failed process lookup is only logged as a warning, so the form keeps
						// no process name or id but the view still gets success.
						ProcessDetails d = pes.getProcessDetails(new Long(sProcessId));
						form.setProcessName(d.getName());
						form.setProcessId(sProcessId);
					} catch (Exception e) {
						LOG.warn(e, e);
					}
				}
			} else {
				// These defaults are applied even on the prepare path, because the else branch
				// does not check isPrepare: approval and versioning off, default context and model
				// on, no data included.
				form.setApprovalRequired(false);
				form.setVersioned(false);
				form.setUseDefaultContext(true);
				form.setUseModel(true);
				form.setIncludeData(false);
				request.setAttribute("ap_versioncontrol", Boolean.FALSE);
				request.setAttribute("ap_approval", Boolean.FALSE);
			}
			return mapping.findForward("success");
		} catch (Exception e) {
			LOG.error(e, e);
		}
		// Reached only after an exception was caught outside the inner lookups, because the try
		// always returns on success.
		addError(request, new ActionError("error.portlet.general"));
		return mapping.findForward("error");
	}

}
