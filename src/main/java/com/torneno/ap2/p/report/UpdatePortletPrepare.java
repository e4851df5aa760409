/*
 * Fills the report portlet form before the configuration page is shown. The configured chart
 * engine is always placed on the request. When the portlet session holds no report id, the form is
 * left as it is; otherwise it is populated from the session and given the report's name, context
 * type, context picker, context names and columns. A report that cannot be loaded clears the
 * form's report id rather than failing the page, and every path forwards to "success".
 */
package com.torneno.ap2.p.report;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.actions.ShowReport;
import com.torneno.process.analytics2.config.AnalyticsConfig;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdatePortletPrepare extends BaseViewAction implements Constants {
    /**
     * Request attribute name under which the configured chart engine is exposed to the page.
     */
    private final static String CHART_ENGINE = "chartEngine";
    private final static Logger LOG = Logger.getLogger(UpdatePortletPrepare.class);

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        PortalState pState = new PortalState(request);
        ReportPortletForm form = (ReportPortletForm) actionForm;
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        PortletSession pss = pState.getCurrentPortletSession();
        // This is set before the report-id check so that the page gets it on both paths.
        request.setAttribute(CHART_ENGINE, getChartEngine());
        // No report id in the session means the portlet has no saved report, so the form keeps
        // whatever values it already had.
        if (pss.getAttribute("reportId")==null) {
            return mapping.findForward("success");
        }
        form.populate(request, pss);
        // Fill in report details, if available
        if (form.getReportId() != null) {
            ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(sc);
            try {
                ProcessReport pr = pas.getProcessReport(form.getReportId());
                ReportData reportData = pr.getData();
                form.setReportName(pr.getDisplay().getName());
                form.setContextType(reportData.getContextType());
                // A context type of 0 means the report takes no context, so no picker, context or
                // names are prepared.
                if (reportData.getContextType() != 0) {
                    form.setContextPickerType(ShowReport.getPickerType(reportData.getContextType()));
                    LocalObject[] context = form.getContext();
                    // A context already on the form, as populated from the session, wins; only a
                    // null or empty array falls back to the context saved with the report.
                    if (ArrayUtils.isEmpty(context)) {
                        context = reportData.getContext();
                        form.setContext(context);
                    }
                    try {
                        form.setContextNames(ShowReport.getCurrentContextDisplay(form.getContext(),sc));
                    } catch (Exception e) {
                        form.setContextNames(null);
                        form.setContextIds(null);
                        form.setContextIdsTypes(null);
                    }
                }
                form.setReportColumns(pr.getData().getColumns());
            } catch (Exception e) {
                LOG.error(e, e);
                form.setReportId(null);
            }
        }
        return mapping.findForward("success");
    }

    /**
     * Reads the chart engine from the analytics configuration object on every call.
     */
    private static String getChartEngine(){
        AnalyticsConfig analyticsConfig = (AnalyticsConfig) ConfigObjectRepository.getConfigObject(AnalyticsConfig.class);
            return analyticsConfig.getChartEngine();
    }


}
