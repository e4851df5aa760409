/*
 * Works out which data context expression content uses, from the current portlet session and the
 * request parameters. The miniUseDashboard session flag chooses the source. When it is true, the
 * model and process ids come from the $dashboardModelId and $dashboardProcessId parameters, and a
 * parsable model id means a model is used. When it is false, the ids and the model choice come
 * from portlet-session attributes. A process is used only when no model is, and the data context
 * applies only in dashboard mode when neither id resolves.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class MiniRequestHelper {
	
	private static final String LOG_NAME = MiniRequestHelper.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	private HttpServletRequest request;
	private PortletSession portletSession;
	
	 /**
	  * The constructor fetches the portlet session once, so every later lookup reads that same
	  * session alongside this request.
	  */
	 MiniRequestHelper(HttpServletRequest request) {
		 this.request = request;
		 
		PortalState pState = new PortalState(this.request);
		portletSession = pState.getCurrentPortletSession();
    }
	
	/**
	 * The result defaults to true when the attribute is absent. A present value gives true only
	 * when it is "true" in any case, as Boolean.valueOf defines.
	 */
	boolean isEvaluateVariables() {
		String miniEvaluateSubprocessesVariables = (String) portletSession.getAttribute(Constants.PP_MINI_EVALUATE_SUBPROCESSES_VARIABLES);
    	boolean evaluateSubprocessesVariables = true;
    	if (miniEvaluateSubprocessesVariables != null) 
    		evaluateSubprocessesVariables = Boolean.valueOf(miniEvaluateSubprocessesVariables);
    	return evaluateSubprocessesVariables;
	}

    boolean isDataContext() {
    	// The result is true only in dashboard mode when neither id parameter yields a Long.
    	return  useDefaultContext() && !useModel() && !useProcess(); 
    }
    
    /**
     * Outside dashboards the miniUseModel flag decides alone. In dashboards the $dashboardModelId
     * parameter decides: "42" gives true, while "" or "abc" gives false.
     */
    boolean useModel() {
    	if(!useDefaultContext()) {
    		return getStringPortletAttributeAsBoolean(Constants.PP_MINI_USE_MODEL);
    	}else {
    		if(findModelId() != null) return true;
    	}
    	return false;
    }

    Long findModelId() {
    	if(useDefaultContext()) {
            return getLongParameter("$dashboardModelId");
    	}
    	return getStringPortletAttributeAsLong(Constants.PP_MINI_MODEL_ID);
    }
    
    boolean useProcess() {
    	// A model takes precedence, so a resolvable process id is ignored whenever useModel is
    	// true.
    	return !useModel() && findProcessId() !=null;	
    }
    
    Long findProcessId() {
    	if(useDefaultContext()) {
            return getLongParameter("$dashboardProcessId");
    	}
    	return getStringPortletAttributeAsLong(Constants.PP_MINI_PROCESS_ID);
    }
    
    /**
     * @return whether this mwp is in Dashboards
     */
    public boolean useDefaultContext() {
    	// An absent attribute becomes false through the Boolean(String) constructor, so the
    	// session-attribute path is the default.
    	return getStringPortletAttributeAsBoolean(Constants.PP_MINI_USE_DASHBOARD);
    }
    
    /**
     * A missing or empty parameter gives null. An unparsable one is logged and also gives null, so
     * callers see only a valid Long or null.
     */
    private Long getLongParameter(String key) {
    	String stringId = request.getParameter(key);

        if (stringId == null  || ("").equals(stringId)) {
           return null;
        }
        try {
            return new Long(stringId);
        }
        catch (NumberFormatException e) {
            LOG.error(e,e);
        }
        return null;
    }
    /**
     * The parsing rules match getLongParameter. The session value must be a String, or the cast
     * throws.
     */
    private Long getStringPortletAttributeAsLong(String key) {
    	String stringId = (String) portletSession.getAttribute(key);

        if (stringId == null  || ("").equals(stringId)) {
           return null;
        }
        try {
            return new Long(stringId);
        }
        catch (NumberFormatException e) {
            LOG.error(e,e);
        }
        return null;
    }
    /**
     * The result is false for null or for any text other than "true" in any case.
     */
    private boolean getStringPortletAttributeAsBoolean(String key) {
    	return new Boolean((String)portletSession.getAttribute(key));
    }
}
