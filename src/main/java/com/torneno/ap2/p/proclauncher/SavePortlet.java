package com.torneno.ap2.p.proclauncher;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.process.expression.ExpressionHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Only POST requests reach this action.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SavePortlet extends PortletUpdateAction {
  
  private static final String LOG_NAME = SavePortlet.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    PortalRequest pq = PortalRequest.retrievePortalRequest(request);
    // For a portlet that is not the controlled one, nothing is saved and success is returned.
    if( !pq.isCurrentPortletControlled() ) {
      return mapping.findForward("success");
    }

    Long currentPortletId = pq.getCurrentPortletId();
    HttpSession hs = request.getSession();
    // Clears session keys suffixed with this portlet id, so state from earlier launch requests is
    // not reused after reconfiguring.
    hs.removeAttribute("prepareModelRequest" + currentPortletId);
    hs.removeAttribute("startFormRequest" + currentPortletId);
    hs.removeAttribute("processActionRequest" + currentPortletId);

    try {
      ProcessModelForm aForm = (ProcessModelForm) form;
      String processModelId = request.getParameter("processModelId");
      Long pmId = null;
      // A blank request parameter overrides whatever id the form bound.
      if( processModelId == null || processModelId.trim().length() == 0 ) {
        //context=true -or- no pm selected
        aForm.setProcessModelId(null);
        pmId = null;
      }
      else {
        pmId = aForm.getProcessModelId();
      }
      Long contextPmId = PortletController.getProcessModelIdFromContext(request);
      // The context counts only when the form requests it and the request actually carries a
      // context model.
      boolean useDashboardContext = aForm.getUseDashboardContext() && contextPmId != null;

      // && binds tighter than ||. The user returns to "init" when there is no id, or when the id
      // is -1 and no context applies. Only the -1 case adds an error.
      if( pmId == null || pmId.intValue() == -1 && useDashboardContext == false ) {
        if( pmId != null ) {
          addError(request, "processModelId", new ActionError("error.portlet.proclauncher.invalidpm"));
        }
        return mapping.findForward("init");
      }

      // Names and expressions come from one LinkedHashMap, so index i of both arrays belongs to
      // the same parameter.
      LinkedHashMap<String, String> ppNameToExpression = getProcessParameterExpressions(request.getParameterMap());
      String[] ppNames = ppNameToExpression.keySet().toArray(new String[] {});
      String[] ppExpressions = ppNameToExpression.values().toArray(new String[] {});

      Map map = new HashMap();
      map.put("processModelId", pmId.toString());
      map.put("instructions", aForm.getInstructions() );
      map.put("startLabel", aForm.getStartLabel());
      map.put("skipStartForm", Boolean.toString(aForm.isSkipStartForm()));
      map.put("popStartForm", Boolean.toString(aForm.isPopStartForm()));
      map.put("redirect", aForm.getRedirect());
      // This flag and refreshPage are stored as Boolean objects, while the other flags are stored
      // as strings.
      map.put("useDashboardContext", new Boolean(aForm.getUseDashboardContext()));
      map.put("useButton", Boolean.toString(aForm.isUseButton()));
      map.put("portalPageId", aForm.getPortalPageId().toString());
      map.put("refreshPage",  new Boolean(aForm.isRefreshPage()));
      map.put("ppNames", ppNames);
      map.put("ppExpressions", ppExpressions);
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      PortletService ps = ServiceLocator.getPortletService(sc);
      // Parameters are persisted before the session copy is written. Any exception is logged and
      // reported as a general error, but "success" is still returned.
      ps.updatePortletParameters(currentPortletId, map);
      //also copy the new parameters into the current portlet session, with Booleans stored as 1/0
      PortalState pState2 = new PortalState(request);
      PortletSession session = pState2.getCurrentPortletSession();
      for( Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        Object value = map.get(key);
        // The Boolean-to-1/0 conversion is what PortletController relies on when it compares
        // useDashboardContext with 1.
        if (value instanceof Boolean){//Boolean conversion
          value=new Integer((Boolean)value?1:0);
        }
        session.setAttribute(key, value);
      }
    }
    catch( Exception e ) {
      LOG.error(e, e);
      addError(request, new ActionError("error.portlet.general"));
    }
    return mapping.findForward("success");
  }

  /**
   *  Get the (PP, expression) pairs from the "pp-i" and "name-of-pp-i" request parameters.
   *  A process parameter with a blank or empty expression is discarded; otherwise its expression
   *  is mapped to the PP name.
   *
   *  @param requestParameters The request parameters, including the "pp-i" and "name-of-pp-i" fields
   *  @return The mapped process parameters.
   */
  private LinkedHashMap<String, String> getProcessParameterExpressions(Map<String, String[]> requestParameters) {
    // Two passes are needed because request keys come in no fixed order. Names are indexed first
    // so each "pp-i" can find its name.
    Map<Integer, String> ppIdxToPpName = new LinkedHashMap<Integer, String>();

    /*
     * First iteration to store the process parameters and their indices (parsed from parameter names starting
     * with "name-of-pp-") that the portlet will map them to.
     */
    for (String paramKey : requestParameters.keySet()) {
      if (paramKey.startsWith("name-of-pp-")) {
        // A non-numeric suffix throws NumberFormatException, which the caller catches as a general
        // error.
        int idx = Integer.valueOf(paramKey.substring("name-of-pp-".length()));
        String ppName = requestParameters.get(paramKey)[0];
        ppIdxToPpName.put(idx, ppName);
      }
    }

    /*
     * Second iteration to get the mappings between process parameter names and expressions, specified by parsing
     * the parameter names starting with "pp-" to get their original positions, then using that to map to the
     * process parameter name.
     */
    LinkedHashMap<String, String> ppNameToExpression = new LinkedHashMap<String, String>();
    for (String paramKey : requestParameters.keySet()) {
      if (paramKey.startsWith("pp-")) {
        String[] paramValue = requestParameters.get(paramKey);
        /*
         * If process parameter has no mapped expression, no need to save the record.  Only save positive records.
         * It should only be a String array of 1, but check again for safety.
         */
        if (paramValue == null || paramValue.length == 0 || StringUtils.isBlank(paramValue[0])) {
          continue;
        }
        String expr = paramValue[0];
        if (ExpressionHelper.isEmptyExpression(expr)) {
          continue;
        }
        int idx = Integer.valueOf(paramKey.substring("pp-".length()));
        // Example: "name-of-pp-2"="x" with "pp-2"="=1" yields x mapped to "=1". A repeated name
        // overwrites the earlier expression.
        ppNameToExpression.put(ppIdxToPpName.get(idx), expr);
      }
    }

    return ppNameToExpression;
  }//getProcessParameterExpressions()

  /**
   * tack new params onto portlet state
   */
  static void updatePortletStateFromMap(PortletState portletState, Map params) {
    // Does nothing for a null state or null params. Values are copied as they are, with no 1/0
    // conversion.
    if( portletState == null || params == null ) {
      return;
    }
    Set set = params.keySet();
    for( Iterator iterator = set.iterator(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      Object value = params.get(key);
      portletState.setAttribute(key, value);
    }
  }
}
