/*
 * Saves the settings submitted from a report portlet's configuration form. The request goes
 * through a cancel check, then a guard that stops users who are not designers from changing the
 * filter expression, then conversion of the form into a parameter map, locale-aware parsing of
 * chart dimensions, and a lookup of the chosen report. Only after all of that are the parameters
 * written through the portlet service and copied into the portlet session. Each handled failure
 * adds an error and forwards to "prepare" so the form is shown again, and a completed save
 * forwards to "success".
 */
package com.torneno.ap2.p.report;

import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class UpdatePortlet extends PortletUpdateAction implements Constants {
    private final static Logger LOG = Logger.getLogger(UpdatePortlet.class);

    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {
        PortalState pState = new PortalState(request);
        PortletSession session = pState.getCurrentPortletSession();
        if (this.isCancelled(request)) {
            //If the portlet is already configured, it has a reportId. otherwise, send to a different page
            if (session.getAttribute("reportId") == null) {
                return mapping.findForward("cancel");
            }
            return mapping.findForward("success");
        }
        ReportPortletForm form = (ReportPortletForm) actionForm;
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        PortletService ps = ServiceLocator.getPortletService(sc);
        // If not a designer, check that they haven't changed the filter expression
        if (!SpringSecurityContextHelper.isCurrentUserDesigner()) {
            try {
                // The comparison is made against the parameters stored for the portlet, not
                // against the session or the form, so resubmitting an edited form cannot get past
                // the check.
                Portlet currentSettings = ps.getPortlet(pState.getCurrentPortletId());
                // With no stored filter value, an end user may only submit null or an empty
                // string; for example, nothing stored and "x" submitted is rejected.
                if ((currentSettings.getParameters() == null || currentSettings.getParameters().get("filterValue") == null)) {
                    if (form.getFilterValue() != null && !"".equals(form.getFilterValue())) {// trying to put in an expression as an end-user
                        LOG.error("Received illegal filter value: " + form.getFilterValue());
                        this.addError(request, new ActionError("error.portlet.expressions.designersOnly"));
                        return mapping.findForward("prepare");
                    }
                } else if (!currentSettings.getParameters().get("filterValue").equals(form.getFilterValue())) {
                    LOG.error("Received illegal filter value: " + form.getFilterValue());
                    this.addError(request, new ActionError("error.portlet.expressions.designersOnly"));
                    return mapping.findForward("prepare");
                }
            } catch (Exception e) {
                LOG.error("Exception verifying end user privileges", e);
                this.addError(request, new ActionError("error.portlet.general"));
                return mapping.findForward("prepare");
            }
        }

        // The keys written here are the same keys copied into the session after the save; the map
        // is built before the report check but is only sent once a report id has survived that
        // check.
        Map<String,Object> parameters = new HashMap<String, Object>();
        parameters.put("useDashboardContext", new Boolean(form.getUseDashboardContext()));
        parameters.put("reportId", form.getReportId());
        parameters.put("showUserControls", Boolean.TRUE.equals(form.getShowUserControls()));
        parameters.put("showEditControls", Boolean.TRUE.equals(form.getShowEditControls()));
        parameters.put("showFilters", Boolean.TRUE.equals(form.getShowFilters()));
        parameters.put("showToolbar", null);
        String contextIds = form.getContextIdsForPortletParam();
        String contextIdsTypes = form.getContextIdsTypesForPortletParam();
        parameters.put("contextIds", contextIds);
        parameters.put("pickerType_contextIds", contextIdsTypes);
        parameters.put("filterColumn", form.getFilterColumn());
        parameters.put("filterOperation", form.getFilterOperation());
        parameters.put("filterValue", form.getFilterValue());
        parameters.put("batchSize", form.getBatchSize());

        // Chart sizes are typed in the user's locale, so parsing uses that locale's grouping and
        // decimal marks: "1.200" with a German locale and "1,200" with an English one both give
        // 1200. intValue drops any fraction, so "300.7" gives 300, and parse reads only a leading
        // number, so "300px" gives 300.
        Locale currentLocale = LocaleUtils.getCurrentLocale(request);
        NumberFormat nf = NumberFormat.getInstance(currentLocale);

        // Parse the chart dimensions using the user's locale
        Integer chartHeight = null;
        Integer chartWidth = null;
        // Dimensions are read only when a chart size was chosen; with no size, both stay null and
        // any typed height or width is thrown away.
        if (form.getChartSize() != null && form.getChartSize().trim().length() > 0) {
            try {
                if (form.getChartHeight() != null && form.getChartHeight().trim().length() > 0) {
                    chartHeight = new Integer (nf.parse(form.getChartHeight()).intValue());
                }
                if (form.getChartWidth() != null && form.getChartWidth().trim().length() > 0) {
                    chartWidth =  new Integer (nf.parse(form.getChartWidth()).intValue());
                }
            } catch (Exception e) {
                LOG.error(e, e);
                form.setChartSize(null); // dimensions could not be parsed, clear out the custom size
            }
        }
        parameters.put("chartSize", form.getChartSize());
        parameters.put("chartHeight", chartHeight);
        parameters.put("chartWidth", chartWidth);
        // Repopulate form with the parsed values
        form.setChartWidth(chartWidth==null?null:chartWidth.toString());
        form.setChartHeight(chartHeight==null?null:chartHeight.toString());
        parameters.put("graphSize", form.getGraphSize());

        // This refreshes the report name and context type for redisplay. A report the user cannot
        // access clears the form's reportId, and with no report the request returns to prepare with
        // a general error before anything is saved.
        if (form.getReportId() != null) {
            ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(sc);
            try {
                ProcessReport pr = pas.getProcessReport(form.getReportId());
                form.setReportName(pr.getDisplay().getName());
                form.setContextType(pr.getData().getContextType());
            } catch (PrivilegeException pe) {
                LOG.error(pe, pe);
                form.setReportId(null);
            }
        }

        if (form.getReportId() == null) {
            this.addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("prepare");
        }

        // The session is written only after the service accepts the parameters, so a failing
        // service call leaves the session's previous settings in place.
        try {
            ps.updatePortletParameters(pState.getCurrentPortletId(), parameters);
            // The report id is narrowed to an Integer through intValue, and the show flags and
            // useDashboardContext are stored as Integer 1 or 0, whereas the parameter map holds
            // them as Booleans.
            session.setAttribute("reportId", new Integer(form.getReportId().intValue()));
            session.setAttribute("showToolbar", null);
            session.setAttribute("showFilters", new Integer(Boolean.TRUE.equals(form.getShowFilters()) ? 1 : 0));
            session.setAttribute("showUserControls", new Integer(Boolean.TRUE.equals(form.getShowUserControls()) ? 1 : 0));
            session.setAttribute("showEditControls", new Integer(Boolean.TRUE.equals(form.getShowEditControls()) ? 1 : 0));
            session.setAttribute("contextIds", contextIds);
            session.setAttribute("pickerType_contextIds", contextIdsTypes);
            session.setAttribute("useDashboardContext", new Integer(form.getUseDashboardContext() ? 1 : 0));
            session.setAttribute("filterColumn", form.getFilterColumn());
            session.setAttribute("filterOperation", form.getFilterOperation());
            session.setAttribute("filterValue", form.getFilterValue());
            session.setAttribute("batchSize", form.getBatchSize());
            session.setAttribute("chartSize", form.getChartSize());
            session.setAttribute("chartHeight", chartHeight);
            session.setAttribute("chartWidth", chartWidth);
            session.setAttribute("graphSize", form.getGraphSize());
        } catch (Exception e) {
            this.addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("prepare");
        }

        return mapping.findForward("success");
    }

}
