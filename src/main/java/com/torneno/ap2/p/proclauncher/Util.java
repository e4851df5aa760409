package com.torneno.ap2.p.proclauncher;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.process.expression.ExpressionHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;
import com.torneno.type.util.DatatypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Helpers for the process launcher portlet. They fill a ProcessModelForm from the portlet's stored
 * settings and read the process parameter expressions saved with the portlet.
 */
public class Util {
    private static final String LOG_NAME = Util.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /** The form in Struts's request scope. */
    private static final String KEY_PORTLET_PROCLAUNCHER_FORM = "ap_portlet_proclauncher_form";

    /** Keys for the portlet's configuration values. */
    public static final String KEY_START_LABEL = "startLabel";
    public static final String KEY_INSTRUCTIONS = "instructions";
    public static final String KEY_PROCESS_MODEL_ID = "processModelId";
    public static final String KEY_REDIRECT = "redirect";
    public static final String REDIRECT_SETTING_PORTALPAGE = "portalpage";
    public static final String KEY_USE_DASHBOARD_CONTEXT = "useDashboardContext";

    /**
     * Returns an ActionForward for when something went wrong and the portlet
     * could not be initialized properly.
     */
    public static final String FORWARD_ERROR = "error";

    /** Returns an action forward for the portlet main for success. */
    public static final String FORWARD_SUCCESS = "success";

    /**
     * Returns an action forward for the portlet main to be prepared (e.g., for
     * start forms coming next).
     */
    public static final String FORWARD_PREPARE = "prepare";

    /** Returns an action forward for the portlet main for edit mode. */
    public static final String FORWARD_INIT = "init";
    public static final String FORWARD_CUSTOMIZE = "customize";
    public static final String KEY_FORWARD = "ap_forward";

    /** Setting for whether the start form should be skipped. */
    public static final String KEY_SKIP_START_FORM = "skipStartForm";
    /** Setting for whether the start form should always be displayed. **/
    public static final String KEY_POP_START_FORM = "popStartForm";
    /** Setting for whether the launcher should display as a button. **/
    public static final String KEY_USE_BUTTON = "useButton";

    public static final String KEY_PORTAL_PAGE_ID = "portalPageId";
    public static final String KEY_REFRESH_PAGE = "refreshPage";

    /** Portlet parameter key for the process parameter names. */
    public static final String KEY_PP_NAMES = "ppNames";
    /** Portlet parameter key for the process parameter expressions. */
    public static final String KEY_PP_EXPRESSIONS = "ppExpressions";

    public static final String MSG_SUCCESS_START_PROCESS = "portlet.proclauncher.success";

    /**
     * Puts a ProcessModelForm into request scope and returns the correct action
     * forward for the portlet main to display.
     */
    public static ActionForward getActionForward(BaseViewAction action,
            boolean isEditPortletMode, ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {

        // Returns null after recording an ActionError when lookup fails. Otherwise it returns the
        // init forward, or the forward named in the request attribute under KEY_FORWARD.
        PortalState portalState = new PortalState(request);
        PortletSession portletSession = portalState.getCurrentPortletSession();

        // At this point this will always be a ProcessModelForm. Do a cast.
        ProcessModelForm form = (ProcessModelForm) actionForm;

        // Retrieve the whether it is dashboard context or not
        // This is the source of truth, not the stored value
        boolean useDashboardContext = false;
        // On an edit reload the submitted form wins. Otherwise only a stored Integer equal to 1
        // enables dashboard context, and a stored value of any other type fails the cast.
        if (form.isEditReload()) {
          useDashboardContext = form.getUseDashboardContext();
        } else {
          Integer tmpUseDashboardContext = (Integer) portletSession.getAttribute(KEY_USE_DASHBOARD_CONTEXT);
          if (tmpUseDashboardContext != null && tmpUseDashboardContext==1) {
            useDashboardContext = true;
          }
        }

        // Retrieve the process model ID
        // This is the source of truth, not the stored value
        Long pmId;
        if (useDashboardContext) {
          // In dashboard context the model id comes from the context, and any stored or submitted
          // id is ignored.
          pmId = PortletController.getProcessModelIdFromContext(request);
        } else {
          if (form.isEditReload()) {
            String pmIdString = request.getParameter(KEY_PROCESS_MODEL_ID);
            // The form's id is trusted only when the request actually carried a non-blank
            // processModelId.
            if (pmIdString != null && pmIdString.trim().length() > 0) {
              pmId = form.getProcessModelId();
            } else {
              // This can be an edit. Otherwise, the parameter should be passed along.
              form.setProcessModelId(null);
              pmId = null;
            }
          } else {
            String pmIdString = (String) portletSession.getAttribute(KEY_PROCESS_MODEL_ID);
            // The id is stored as a String. A non-numeric value throws NumberFormatException here,
            // before the try block below.
            pmId = (pmIdString != null) ? Long.valueOf(pmIdString) : null;
          }

        }


        if (pmId == null) {
            // With no model chosen yet, the portlet shows its init view.
            return mapping.findForward(FORWARD_INIT);
        }

        String instructions =  (String)portletSession.getAttribute(KEY_INSTRUCTIONS);
        String startLabel = (String)portletSession.getAttribute(KEY_START_LABEL);
        String skipStartForm = (String)portletSession.getAttribute(KEY_SKIP_START_FORM);
        String popStartForm = (String)portletSession.getAttribute(KEY_POP_START_FORM);
        String redirect = (String)portletSession.getAttribute(KEY_REDIRECT);
        Object tmpUseButton = portletSession.getAttribute(KEY_USE_BUTTON);
        boolean useButton = false;
        // Accepts either an Integer 1 or a String such as "true"; every other value, including
        // null, means false.
        if(tmpUseButton instanceof Integer) {
           useButton = ((Integer)tmpUseButton) == 1;
        } else if (tmpUseButton instanceof String){
           useButton = Boolean.valueOf((String)tmpUseButton);
        }

        Object tempPageId = portletSession.getAttribute(KEY_PORTAL_PAGE_ID);
        Long portalPageId = null;
        // Only a String value is read as a page id. For example "42" gives 42, and a non-numeric
        // string throws.
        if(tempPageId != null && tempPageId instanceof String) {
           portalPageId = new Long((String)tempPageId);
        }

        String portalPageName = null;
        // Only a stored Integer 1 means true; null means false.
        Integer tmpRefreshPage  = (Integer)portletSession.getAttribute(KEY_REFRESH_PAGE);
        boolean refreshPage = tmpRefreshPage != null && tmpRefreshPage == 1;

        ProcessDesignService pds = null;
        PageService pgs = null;

        try {
            form.setProcessModelId(pmId);
            form.setInstructions(instructions);
            form.setStartLabel(startLabel);
            form.setUseDashboardContext(useDashboardContext);
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            pds = ServiceLocator.getProcessDesignService(sc);
            pgs = ServiceLocator.getPageService(sc);

            // Parameters and form config below are both read for this one published version, so
            // they always match.
            ProcessModel.Descriptor descriptor = pds.getProcessModelLatestPublishedVersionDescriptor(pmId);
            form.setProcessModel(descriptor);
            String pmVersion = descriptor.getVersion();

            // Parameter metadata, saved expressions and datatype names are loaded only in edit
            // mode.
            if (isEditPortletMode){ // Get PMPs' metadata only if we are editing.
                ProcessVariable[] pps = pds.getProcessModelParametersForVersion(pmId, pmVersion);
                form.setProcessModelParameters(pps);
                Map<String, String> ppNameToExpr = getProcessParameterExpressionsForPortletEdit(portletSession, pps);
                form.setProcessParameterExpressions(ppNameToExpr);

                // If we are editing the launcher portlet, we also need the datatype display names.
                if(pps != null && pps.length > 0) {
                    List<Long> dtIds = Arrays.asList(TypedValue.getInstanceTypeIds(pps));
                    Locale currentLocale = LocaleUtils.getCurrentLocale(request);
                    TypeService ts = ServiceLocator.getTypeService(sc);
                    Map<Long, String> displayNames = DatatypeUtils.getLocalizedNames(dtIds, currentLocale, ts);
                    form.setLocalizedDatatypeDisplayNames(displayNames);
                }
            }

            // Determine whether a start form is available.
            FormConfig fc = pds.getFormConfigForVersion(pmId, pmVersion);
            // This exception is caught by the generic handler below, which records
            // error.portlet.general and returns null.
            if (fc == null) {
                throw new IllegalStateException("The start form for the process model [id=" + pmId + "] was not found. currentLocale="
                        + sc.getLocale());
            }
            DynamicForm df = fc.getDynamicForm();
            // Type 0 counts only with at least one element, and type 3 only with a non-blank
            // expression. Types 1 and 2 always count as a start form.
            boolean hasDynamicForm = (fc.getType() == 0 && df != null && df.getElements() != null && df.getElements().length > 0);
            boolean hasExpressionForm = fc.getType() == 3 && fc.getUiExpressionForm() != null && StringUtils.isNotBlank(fc.getUiExpressionForm().getExpression());
            boolean hasStartForm = hasDynamicForm || hasExpressionForm || fc.getType() == 2 || fc.getType() == 1;

            // The page name is looked up only for a portal-page redirect; the setting is compared
            // case-insensitively.
            if(portalPageId != null && REDIRECT_SETTING_PORTALPAGE.equalsIgnoreCase(redirect)) {
               portalPageName = pgs.getPage(portalPageId).getName();
            }

            form.setHasStartForm(hasStartForm);
            // Both conversions treat null or any value other than "true" as false.
            form.setSkipStartForm(Boolean.parseBoolean(skipStartForm));
            form.setPopStartForm(new Boolean(popStartForm));
            form.setRedirect(redirect);
            form.setUseButton(useButton);
            form.setPortalPageId(portalPageId);
            form.setPortalPageName(portalPageName);
            form.setRefreshPage(refreshPage);
        } catch (InvalidProcessModelException ipme) {
            // Each failure records an error and returns null instead of a forward, and the form is
            // not placed in the request.
            if(LOG.isInfoEnabled()) {
                LOG.info("Attempt to launch invalid process model: " + pmId + ", " + ipme, ipme);
            }
            action.addError(request, new ActionError("error.portlet.proclauncher.invalidpm"));
            return null;
        } catch (PrivilegeException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("User has insufficient privileges to launch process model: " + pmId + ", " + e, e);
            }
            action.addError(request, new ActionError("error.portlet.proclauncher.insufficientprivileges"));
            return null;
        } catch (Exception e) {
            LOG.error("Unexpected error launching process model: " + pmId + ", " + e, e);
            action.addError(request, new ActionError("error.portlet.general"));
            return null;
        }

        // The form reaches request scope only after every lookup above has succeeded.
        request.setAttribute(KEY_PORTLET_PROCLAUNCHER_FORM, form);

        String forward = (String) request.getAttribute(KEY_FORWARD);
        if (forward == null) {
            return mapping.findForward(FORWARD_INIT);
        } else
            return mapping.findForward(forward);
    }

    private static Map<String, String> getProcessParameterExpressionsForPortletEdit(PortletSession portletSession, ProcessVariable[] pps) {
        // With no parameters the result is an immutable empty map. Otherwise it is the saved
        // expressions, narrowed to current parameter names.
        if (pps == null || pps.length == 0) {
            return Collections.emptyMap();
        }

        Map<String, String> savedPpNamesToExpressions = getProcessParameterExpressions(portletSession);

        /* Filter out expressions for PMPs that we can't find.
         * If a PMP exists with the same name as an expression stored in this portlet, this means we are safe to use that value. */
        filterForProcessParameters(savedPpNamesToExpressions, pps);

        return savedPpNamesToExpressions;
    }

    /**
     * @return Map of PMP names to expressions. (Excluding empty expressions.)
     */
    private static Map<String, String> getProcessParameterExpressions(PortletSession ps) {
        return getProcessParameterExpressions(ps.getAttributes());
    }

    public static Map<String, String> getProcessParameterExpressions(PortletService ps, Long portletId) throws AppianException {
        Map<String, Object> portletParamsMap = ps.getPortlet(portletId).getParameters();
        return getProcessParameterExpressions(portletParamsMap);
    }

    /**
     * Never returns null.
     * @return Map of PMP names to expressions. (Excluding empty expressions.)
     */
    private static LinkedHashMap<String, String> getProcessParameterExpressions(Map<String, Object> portletParamsMap) {
        // Both settings must be String arrays of equal length, paired by index. Either one missing
        // gives an empty map.
        String[] savedPpNames =  (String[])portletParamsMap.get(KEY_PP_NAMES);
        String[] savedPpExpressions =  (String[])portletParamsMap.get(KEY_PP_EXPRESSIONS);
        return createMapOfExpressions(savedPpNames, savedPpExpressions);
    }

    private static LinkedHashMap<String, String> createMapOfExpressions(String[] names, String[] expressions) {
        LinkedHashMap<String, String> m = new LinkedHashMap<String,String>();
        if(names != null && expressions != null) {
            // On a length mismatch every expression is dropped, not just the unmatched ones.
            // Insertion order follows the names array, and a repeated name keeps its last
            // expression.
            if(names.length == expressions.length) {
                for(int i = 0; i < names.length; i++) {
                    if(!ExpressionHelper.isEmptyExpression(expressions[i])) {
                        // An empty string "" is functionally equivalent to null, so we don't store it.
                        m.put(names[i], expressions[i]);
                    }
                }
            } else {
                LOG.error("The PP names and expressions arrays don't have the same lengths. "
                          + "Ignoring all expressions. names=" + Arrays.toString(names) + ", expressions="
                          + Arrays.toString(expressions));
            }
        }

        return m;
    }

    /**
     * Modifies the given map in place, so it must be mutable. Names of variables that are not
     * parameters are removed too.
     */
    private static void filterForProcessParameters(Map<String,String> ppNameToExpr, ProcessVariable[] pvs) {
        if(pvs == null || pvs.length == 0) {
            // With no variables, no saved expression can match, so all are removed.
            ppNameToExpr.clear();
            return;
        }

        List<String> ppNames = new ArrayList<String>();
        for(ProcessVariable pv : pvs) {
            if(pv.isParameter()) {
                ppNames.add(pv.getName());
            }
        }

        // Removing from the key set removes those entries from the map itself.
        ppNameToExpr.keySet().retainAll(ppNames);  // Keep only PP names when filtering.
    }

    /**
     * Retrieves the expressions that the portlet returned for process parameters.
     * @param pvs The process parameter variables.
     * @param q The current request.
     * @return The PP names mapped to their expressions as returned from the launcher portlet. (Note: This may be empty.)
     * @throws AppianException
     */
    public static Map<String, String> getLauncherPortletExpressions(ProcessVariable[] pvs, HttpServletRequest q) throws AppianException {
        PortalRequest pq = PortalRequest.retrievePortalRequest(q);
        Long portletId = pq == null ? null : pq.getCurrentPortletId();

        // A non-numeric portletId parameter throws NumberFormatException.
        if(portletId == null) {  // Fall back to the portlet id passed as a request parameter.
            String portletIdStr = q.getParameter("portletId");
            if(!StringUtils.isBlank(portletIdStr)) {
                portletId = Long.valueOf(portletIdStr);
            }
        }

        if(portletId == null) {
            // With no portlet id at all, an immutable empty map is returned instead of looking up
            // a session.
            return Collections.<String,String>emptyMap();
        }

        PortalState portalState = new PortalState(q);
        PortletSession portletSession = portalState.getPortletSession(portletId);
        Map<String, String> ppNameToExpr = getProcessParameterExpressions(portletSession);
        Util.filterForProcessParameters(ppNameToExpr, pvs);

        return ppNameToExpr;
    }
}
