/*
 * Prepares a report portlet for display. The form is populated from the portlet session, and the
 * report's data is taken from a cache kept per HTTP session and keyed by report and portlet. That
 * data is then adjusted for this portlet: the dashboard's process or model context may replace the
 * form's context, a positive batch size overrides the report's own, and the filter expression
 * saved with the portlet is evaluated and attached as a base filter. Missing configuration or
 * missing context sends the user to the customize forward, while a report or filter failure adds
 * an error and returns no forward.
 */
package com.torneno.ap2.p.report;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.actions.ShowReport;
import com.torneno.process.analytics2.config.AnalyticsConfig;
import com.torneno.process.analytics2.config.TokenMapping;
import com.torneno.process.analytics2.display.ReportCache;
import com.torneno.process.analytics2.display.ReportInstanceData;
import com.torneno.process.analytics2.util.ProcessAnalyticsUtil;
import com.torneno.process.expression.ExpressionEvaluationException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.process.GenericTypedVariable;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.Filter;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.SimpleColumnFilter;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewReport extends BaseViewAction {
    private static final String PICKER_TYPE_USERS = "users";
    private static final String FIELD_NAME_CONTEXT_IDS = "contextIds";
    private static final String FORWARD_CUSTOMIZE = "customize";
    private final static Logger LOG = Logger.getLogger(ViewReport.class);
    

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {
        ReportPortletForm form = (ReportPortletForm) actionForm;
        PortalState pState = new PortalState(request);
        PortletSession pss = pState.getCurrentPortletSession();
        form.populate(request, pss);

        // A portlet with no saved report has nothing to show and goes straight to customizing.
        if (form.getReportId() == null) {
            return mapping.findForward(FORWARD_CUSTOMIZE);
        }

        //grab the appropriate instance from the cache
        String instanceId = form.getReportId() + "_portlet_" + pState.getCurrentPortletId();
        ReportCache cache = ReportCache.getInstance(request.getSession());
        ReportInstanceData data = cache.getReportInstance(instanceId);
        // An entry that exists but has no loaded report is rebuilt rather than reused.
        if (data == null || data.getProcessReport() == null) {
            data = cache.createReportInstance(instanceId, form.getReportId());
        }

        // A report that still cannot be loaded after rebuilding is treated as no access.
        if (data.getProcessReport() == null) {
            LOG.error("cannot load report with id " + form.getReportId());
            addError(request, new ActionError("error.report.noaccess"));
            return null;
        }
        ReportData reportData = data.getProcessReport().getData();
        // The dashboard context is applied before the context check below, so a process or model
        // supplied by the dashboard can satisfy that check.
        if (form.getUseDashboardContext()) {
            setDashboardContext(request, reportData, form);
        }
        
        // The batch size is set on the cached report data; an invalid value leaves the report's
        // own size.
        setBatchSize(reportData, form.getBatchSize());

        // Any exception from the filter, such as a column the report lacks, a number that does not
        // fit the column type, or a missing dashboard context, stops rendering with the filter
        // error and its message.
        try {
            setAdditionalFilter(request, reportData, form);
        } catch (Exception e) {
            LOG.error("Error applying filters for report with (ID="+form.getReportId()+")", e);
            addError(request, new ActionError("error.report.filter", e.getMessage()));
            return null;
        }

        // A contextual report (other than a user-picker one) without a context is sent to the edit page.
        LocalObject[] context = form.getContext();
        if (!PICKER_TYPE_USERS.equals(ShowReport.getPickerType(reportData.getContextType()))
                && reportData.getContextType() != 0
                && context.length == 0) {
            addError(request, FIELD_NAME_CONTEXT_IDS, new ActionError("error.report.contextId.context_required"));
            return mapping.findForward(FORWARD_CUSTOMIZE);
        }

        return mapping.findForward("success");
    }
    
    /**
     * Replaces the portlet's filter among the report's base filters. The first filter flagged as a
     * portlet filter is removed and the list is written back at once, so the earlier filter stops
     * applying even when no new one is added. A new filter is built only for a non-negative
     * column: the column's format token selects a type from the configured display types, the
     * saved expression is evaluated against the page's context, and the result is converted to
     * that type and appended.
     */
    @SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
    private void setAdditionalFilter(HttpServletRequest request, ReportData reportData, ReportPortletForm form) 
            throws AppianException, ExpressionEvaluationException {
        List<Filter> baseFilters = new ArrayList<Filter>();
        baseFilters.addAll(Arrays.asList(reportData.getBaseFilters()));
        
        //Look for and remove a previous portlet filter
        for(int i = 0; i < baseFilters.size(); i++){
            Filter filter = baseFilters.get(i);
            if (filter instanceof SimpleColumnFilter && ((SimpleColumnFilter)filter).isReportPortletFilter()){
                baseFilters.remove(i);
                break;
            }
        }
        reportData.setBaseFilters(baseFilters.toArray(new Filter[0]));
        
        //Now, if needed, add our Portlet filter
        boolean applyAdditionalFilter= form.getFilterColumn() != null && form.getFilterColumn() >= 0; // a negative column means no filter
        if (!applyAdditionalFilter){
            return;
        }
        
        SimpleColumnFilter additionalFilter = new SimpleColumnFilter();
        additionalFilter.setReportPortletFilter(true);
        additionalFilter.setApply(true);
        additionalFilter.setColumnLocalId(form.getFilterColumn());
        additionalFilter.setComparison(form.getFilterOperation());

        GenericTypedVariable genericTypedVariable = new GenericTypedVariable();
        Long type = null;        
        // A saved column id that the report no longer has ends with a dedicated error instead of a
        // filter on a missing column.
        Column column = reportData.getColumnByLocalId(form.getFilterColumn());
        if (column == null) {
            throw new AppianException(ErrorCode.REPORT_FILTER_COLUMN_NOT_AVAILABLE);
        }
        String token = column.getFormatToken();
        AnalyticsConfig analyticsConfig = (AnalyticsConfig) ConfigObjectRepository.getConfigObject(AnalyticsConfig.class);
        TokenMapping[] tokenMappings = analyticsConfig.getDisplayTypes();
        // There is no break, so if several mappings share the token, the last one's type wins;
        // with no match, type stays null.
        for(int j =0; j< tokenMappings.length; j++) {
            if (token.equals(tokenMappings[j].getName())) {
                type = tokenMappings[j].getTypedVariable();
            }
        }
        LocalObject pContext = (LocalObject) request.getAttribute("pContext");
        LocalObject pmContext = (LocalObject) request.getAttribute("pmContext");
        PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);
        NamedTypedValue context = null;
        // Context for the expression: ordinary pages supply their own data context, while on a
        // process-model or process dashboard the model context is preferred over the process
        // context, and having neither is an error.
        if(!portalRequest.isCurrentPagePmOrProcDashboard()){
            context = portalRequest.getCurrentPageDataContext();
        }else if(pmContext != null){
            context = new NamedTypedValue(null, AppianTypeLong.PROCESS_MODEL, pmContext.getId());
        }else if(pContext !=null){
            context = new NamedTypedValue(null, AppianTypeLong.PROCESS, pContext.getId());
        }
        else{
            throw new IllegalStateException("The channel is configured to use an additional filter and it is on a model/process dashboard page, but the context is missing.");
        }        
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request); 
        String value = ProcessAnalyticsUtil.evaluateExpression(form.getFilterValue(), context, false, sc);
        // A null result skips the new filter, but the previous portlet filter was already removed
        // above.
        if(value == null){
            LOG.error("Value of expression " +form.getFilterValue()+ " is null, skipping filter.");
            return;
        }
        // Type 1 parses the value as a Long and type 2 as a Double, so "12.5" under type 1 throws
        // NumberFormatException; any other type keeps the value as a string. When no display type
        // matched, the variable carries no instance type or value.
        genericTypedVariable.setMultiple(0);
        if (type != null) {
            if (type.intValue() == 1) {
                genericTypedVariable.setInstanceType(type);
                genericTypedVariable.setValue(new Long(value));
            } else if (type.intValue() == 2) {
                genericTypedVariable.setInstanceType(type);
                genericTypedVariable.setValue(new Double(value));
            } else {
                genericTypedVariable.setInstanceType(AppianTypeLong.STRING);
                genericTypedVariable.setValue(value);
            }
        }
        additionalFilter.setConstant(genericTypedVariable);
        
        baseFilters.add(additionalFilter);
        // The new filter is appended after the report's own base filters.
        reportData.setBaseFilters(baseFilters.toArray(new Filter[0]));        
    }

    /**
     * Only a positive integer overrides the report's batch size: "50" sets 50, while "0", "-5" and
     * "abc" leave it unchanged, and "abc" is also logged. Null or empty input is ignored.
     */
    protected void setBatchSize(ReportData reportData, String formBatchSize) {
        if (!StringUtils.isEmpty(formBatchSize)) {
            try{
                int batchSize = Integer.parseInt(formBatchSize);
                if(batchSize>0){
                reportData.setBatchSize(batchSize);
                }
            }
            catch(NumberFormatException e){
                LOG.error("An error occurred while trying to set the report channel's batch size", e);
            }
        }        
    }

    /**
     * Sets the form's context to the context taken from the dashboard, if one
     * is available for the report's context type.
     */
    private void setDashboardContext(HttpServletRequest request, ReportData reportData, ReportPortletForm form) {
        LocalObject context = getDashboardContext(request, reportData);
        if(context != null){
            form.setContext(new LocalObject[] { context });
        }
    }

    /**
     * Returns the context for the report taken from the dashboard, or null if
     * none is available for the report's context type.
     */
    private LocalObject getDashboardContext(HttpServletRequest request, ReportData reportData) {
        LocalObject context = null;
        // 4: process instances, 1: process models
        if (reportData.getContextType() == 4) {
            return (LocalObject) request.getAttribute("pContext");
        } else if (reportData.getContextType() == 1) {
            context = (LocalObject) request.getAttribute("pmContext");

            if (context != null) {
                return context;
            }

            // Any failure here, including a request with no pContext, is logged and leaves the
            // result null.
            try {
                // process model context not available try to retrieve it from process context
                LocalObject pContext = (LocalObject) request.getAttribute("pContext");
                ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
                ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
                ProcessDetails process = pes.getProcessDetails(pContext.getId());
                context = new LocalObject(ObjectTypeMapping.TYPE_BPM_PROCESS_MODEL, process.getProcessModelId());
            } catch (Exception e) {
                LOG.error("Unable to load process model context", e);
            }
        }

        // Context types other than 4 and 1 give null, so the form's context is left unchanged.
        return context;
    }

}
