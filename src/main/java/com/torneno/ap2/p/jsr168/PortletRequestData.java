package com.torneno.ap2.p.jsr168;

import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalCache;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortalResponse;
import com.torneno.ap2.Portlet;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PortletType;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Wraps data from an AE request that are relevant for a JSR-168 portlet's
 * requests.
 */
public class PortletRequestData {

	private static final Logger LOG = Logger.getLogger(PortletRequestData.class);

	/**
	 * The internal URI for render requests.
	 */
	private static final String RENDER_URL_PATH = "/portal.do";

	/**
	 * The internal URI for process action requests
	 */
	private static final String ACTION_URL_PATH = "/portal/jsr168/portletProcessAction.do";
	
	/**
	 * Parameters whose names start with this prefix are control parameters. They are never passed
	 * through to the portlet as portlet parameters.
	 */
	private static final String PORTLET_CONTROL_PARAMETER_PREFIX = "com.appian.jsr168.";

	/**
	 * The parameter key of the portlet mode.
	 */
	private static final String PARAM_KEY_PORTLET_MODE = PORTLET_CONTROL_PARAMETER_PREFIX + "pm";

	/**
	 * The parameter key of the window state.
	 */
	private static final String PARAM_KEY_WINDOW_STATE = PORTLET_CONTROL_PARAMETER_PREFIX + "ws";

	/**
	 * The query parameter name used for passing the portlet id in action
	 * requests.
	 */
	private static final String PARAM_KEY_PORTLET_ID = PORTLET_CONTROL_PARAMETER_PREFIX + "portletId";
	
	/**
	 * The current AE portal request.
	 */
	private PortalRequest _portalRequest;
	
	/**
	 * The current AE portal response.
	 */
	private PortalResponse _portalResponse;

	/**
	 * Whether this request is for a portlet action.
	 */
	private boolean _isAction = false;

	/**
	 * The id of the current AE page.
	 */
	private Long _pageId;

	/**
	 * The id of the target JSR-168 portlet.
	 */
	private Long _portletId;

	/**
	 * The current portlet mode.
	 */
	private PortletMode _portletMode = PortletMode.VIEW;

	/**
	 * The current window state.
	 */
	private WindowState _windowState = WindowState.NORMAL;

	/**
	 * The current portlet parameters.
	 */
	private Map<String, String[]> _portletParameters = new HashMap<String, String[]>();

	/**
	 * The current portlet type.
	 */
	private PortletType _portletType;

	/**
	 * The current portlet webapp context path.
	 */
	private String _portletWebAppContextPath;

	/**
	 * The current portlet name.
	 */
	private String _portletName;

	/**
	 * The main constructor.
	 */
	public PortletRequestData(PortalRequest portalRequest_, PortalResponse portalResponse_, boolean isAction_) {
		// Fails with a RuntimeException if the ids are unreadable, the portlet type cannot be
		// retrieved, or the portlet name extension is missing.
		parseRequest(portalRequest_, portalResponse_, isAction_);
	}

	/**
	 * The copy constructor.
	 */
	public PortletRequestData(PortletRequestData prd_) {
		_portalRequest = prd_._portalRequest;
		_portalResponse = prd_._portalResponse;
		_isAction = prd_._isAction;
		_pageId = prd_._pageId;
		_portletId = prd_._portletId;
		_portletMode = prd_._portletMode;
		_windowState = prd_._windowState;
		// Only the map is copied, so adding or removing entries on one object does not affect the
		// other. The String[] values and all other referenced objects are shared.
		_portletParameters = new HashMap<String, String[]>(prd_._portletParameters);
		_portletType = prd_._portletType;
		_portletWebAppContextPath = prd_._portletWebAppContextPath;
		_portletName = prd_._portletName;
	}

	/**
	 * Populates the data fields of this object based on the given http request.
	 */
	public void parseRequest(PortalRequest portalRequest_, PortalResponse portalResponse_, boolean isAction_) {
		LOG.debug("Retrieving the current JSR-168 portlet request data from the AE portal request...");

		_portalRequest = portalRequest_;
		_portalResponse = portalResponse_;
		_isAction = isAction_;

		// retrieve the page and portlet id
		if (isAction_) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Since this is an action request, reading the page id and portlet id from request parameters: "
						+ "$p" + ", " + PARAM_KEY_PORTLET_ID);
			}
			// Long.valueOf throws a NumberFormatException if either parameter is absent or not
			// numeric.
			_pageId = Long.valueOf(portalRequest_.getParameter("$p"));
			_portletId = Long.valueOf(portalRequest_.getParameter(PARAM_KEY_PORTLET_ID));
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Since this is a render request, reading the page id and portlet id from request attributes.");
			}
			String pageIdStr = portalRequest_.getCurrentPageId();
			if (pageIdStr != null) {
				_pageId = Long.valueOf(portalRequest_.getCurrentPageId());
			} else {
				LOG.debug("Missing current page id; assuming this request is for a shared channel preview, so setting the page id to -1.");
				// -1 stands for "no current page" in the generated URLs and the logs.
				_pageId = new Long(-1l);
			}
			_portletId = portalRequest_.getCurrentPortletId();
		}
		LOG.debug("pageId=" + _pageId + ", portletId=" + _portletId);

		// retrieve passed portlet parameters
		Map parameterMap = portalRequest_.getParameterMap();
		// retrieve portlet mode
		LOG.debug("Reading the portlet mode parameter... key=" + PARAM_KEY_PORTLET_MODE);
		// Reset to the default first, so a reused object does not keep a previous request's mode.
		_portletMode = PortletMode.VIEW;
		String[] pmStr = (String[]) parameterMap.get(PARAM_KEY_PORTLET_MODE);
		if (pmStr != null) {
			// Only the first value is used. The value is not checked against
			// Constants.SUPPORTED_PORTLET_MODES here.
			_portletMode = new PortletMode(pmStr[0]);
		}
		// retrieve window state
		LOG.debug("Reading the window state parameter... key=" + PARAM_KEY_WINDOW_STATE);
		_windowState = WindowState.NORMAL;
		String[] wsStr = (String[]) parameterMap.get(PARAM_KEY_WINDOW_STATE);
		if (wsStr != null) {
			_windowState = new WindowState(wsStr[0]);
		}
		// retrieve remaining portlet parameters
		LOG.debug("Reading the portlet parameters...");
		// A new map is built here, so a map supplied earlier through setPortletParameters is left
		// untouched.
		_portletParameters = new HashMap<String, String[]>();
		Iterator it = parameterMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (isPortletParameter(key)) {
				// The value arrays are shared with the request's parameter map and are not copied.
				_portletParameters.put(key, (String[]) parameterMap.get(key));
			}
		}

		// retrieve the portlet app context path and the portlet name
		LOG.debug("Retrieving the portlet app context path and the portlet name...");
		// Must run after the portlet id is set, because the lookup is keyed by it.
		_portletType = retrievePortletType(portalRequest_, _portletId);
		// the portlet app context path is not required by AE portlets; set
		// it to the app's context path, if it's not defined
		_portletWebAppContextPath = _portletType
				.getStringExtension("jsr168PortletWebAppContextPath");
		if (_portletWebAppContextPath == null) {
			_portletWebAppContextPath = portalRequest_.getContextPath();
			if (LOG.isDebugEnabled()) {
				LOG.debug(
					"The extension \"" + "jsr168PortletWebAppContextPath" 
					+ "\" is not set in the PortletType bean of the target portlet, so setting the portlet webapp context path to the current request's context path: " 
					+ _portletWebAppContextPath + ". PortletType definition: " + _portletType.getDefinition());
			}
		}
		// the portlet name is required
		_portletName = _portletType.getStringExtension("jsr168PortletName");
		if (_portletName == null) {
			// Parsing stops here because the container needs the portlet name to build the
			// PortletWindow.
			throw new NullPointerException(
				"The extension \"" + "jsr168PortletName"
				+ "\" is not set in the PortletType bean of the target portlet. PortletType definition: " 
				+ _portletType.getDefinition());
		}
	}

	/**
	 * Returns true if the given query parameter is a portlet parameter.
	 */
	private static boolean isPortletParameter(String key_) {
		// Excludes null keys, portal control parameters, and any key with this class's prefix,
		// such as com.appian.jsr168.pm.
		return (key_ != null && !RelativeInternalURI.isPortalControlParameter(key_)
				&& !key_.startsWith(PORTLET_CONTROL_PARAMETER_PREFIX));
	}

	/**
	 * Retrieves the PortletType bean for the target portlet.
	 */
	private static PortletType retrievePortletType(HttpServletRequest q_, Long portletId_) {
		String portletTypeKey = null;

		try {
			LOG.debug("Retrieving the Portlet bean from the PortletCache... portletId=" + portletId_);
			PortalCache portalCache = PortalActionsUtil.getPortalCache(q_);
			// A null portlet id or an unknown portlet fails here and is rethrown below as a
			// RuntimeException.
			Portlet portlet = portalCache.getPortlet(portletId_.toString());
			portletTypeKey = portlet.getPortletType();

			LOG.debug("Retrieving the PortletType bean from PortalAdministrationService... portletTypeKey="
					+ portletTypeKey);
			ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
			AdministrationService as = ServiceLocator.getPortalAdministrationService(sc);
			PortletType pt = as.getPortletType(portletTypeKey);
			if (LOG.isDebugEnabled()) {
				LOG.debug("PortletType retrieved: " + pt);
			}

			return pt;
		}

		catch (Exception e) {
			// portletTypeKey appears as null in the message when the failure happened before the
			// Portlet bean was read.
			throw new RuntimeException(
					"Could not retrieve the portlet type. portletId=" + portletId_ + ", portletTypeKey="
							+ portletTypeKey, e);
		}
	}

	/**
	 * Stores the portlet parameters into the PortletState associated with the
	 * portlet id.
	 */
	public void saveIntoPortletState() {
		LOG.debug("Retrieving PortletState for portlet id " + _portletId + "...");
		PortletState portletState = _portalRequest.getPortletState(_portletId);

		LOG.debug("Clearing the PortletState...");
		// Cleared first so that parameters from an earlier render that are absent now do not
		// remain in the state.
		portletState.resetState();

		LOG.debug("Storing the portlet mode, window state and portlet parameters into the PortletState...");
		portletState.storeParameter(PARAM_KEY_PORTLET_MODE, new String[] {_portletMode.toString()});
		portletState.storeParameter(PARAM_KEY_WINDOW_STATE, new String[] {_windowState.toString()});
		for (Map.Entry<String, String[]> param : _portletParameters.entrySet())
		{
		  portletState.storeParameter(param.getKey(), param.getValue());
		}

		LOG.debug("Finsished updating the PortletState.");
	}
	/**
	 * Builds a portal URL that targets this portlet. Action URLs use ACTION_URL_PATH and carry the
	 * portlet id in PARAM_KEY_PORTLET_ID. Render URLs use RENDER_URL_PATH and carry the id in $i.
	 * Both carry $p, the mode, the window state and every portlet parameter.
	 */
	public String generateUrlString() {
		String path = RENDER_URL_PATH;
		if (_isAction) {
			path = ACTION_URL_PATH;
		}
		RelativeInternalURI aeUrl;
		try {
			aeUrl = new RelativeInternalURI(_portalRequest, _portalResponse, path);
		} catch (URISyntaxException e) {
			throw new RuntimeException("The JSR-168 portlet targeted URL: " + path
					+ " is syntactically incorrect.", e);
		}
		aeUrl.setDecorator(null);
		aeUrl.addQueryParameter("$p", _pageId.toString());
		if (_isAction) {
			aeUrl.addQueryParameter(PARAM_KEY_PORTLET_ID, _portletId.toString());
		} else {
			aeUrl.addQueryParameter("$i", _portletId.toString());
		}
		aeUrl.addQueryParameter(PARAM_KEY_PORTLET_MODE, _portletMode.toString());
		aeUrl.addQueryParameter(PARAM_KEY_WINDOW_STATE, _windowState.toString());
		for (Map.Entry<String, String[]> param : _portletParameters.entrySet())
		{
  			aeUrl.addQueryParameter(param.getKey(), param.getValue());
		}
		aeUrl.setDashboardContext(true);
		// String.valueOf turns a missing attribute into the text "null".
		aeUrl.setNavigationContext(String.valueOf(_portalRequest.getAttribute("$navContentId")));
		aeUrl.addContextPath(true);
		return aeUrl.toString();
	}
	
	// GETTERS and SETTERS

	/**
	 * @return Returns whether this request is for a portlet action.
	 */
	public boolean isAction() {
		return _isAction;
	}

	/**
	 * @param isAction_ sets whether this request is for a portlet action
	 */
	public void setAction(boolean isAction_) {
		_isAction = isAction_;
	}

	/**
	 * @return Returns the pageId.
	 */
	public Long getPageId() {
		return _pageId;
	}

	/**
	 * @return Returns the portletId.
	 */
	public Long getPortletId() {
		return _portletId;
	}

	/**
	 * @return Returns the current portlet mode.
	 */
	public PortletMode getPortletMode() {
		return _portletMode;
	}

	/**
	 * @param portletMode_ The portletMode to set.
	 */
	public void setPortletMode(PortletMode portletMode_) {
		_portletMode = portletMode_;
	}

	/**
	 * @return Returns the current window state.
	 */
	public WindowState getWindowState() {
		return _windowState;
	}

	/**
	 * @param windowState_ The windowState to set.
	 */
	public void setWindowState(WindowState windowState_) {
		_windowState = windowState_;
	}

	/**
	 * @return Returns the current portlet parameters map.
	 */
	public Map<String, String[]> getPortletParameters() {
		// Returns the live map. PortletContainerRequest reads this same map, so changes made
		// through it show in that request's parameters.
		return _portletParameters;
	}

	/**
	 * @param portletParameters_ The portletParameters to set.
	 */
	public void setPortletParameters(Map<String, String[]> portletParameters_) {
		if (portletParameters_ == null) {
			_portletParameters = new HashMap<String, String[]>();
		} else {
			// The given map is kept as is, not copied.
			_portletParameters = portletParameters_;
		}
	}

	/**
	 * Clears the portlet parameter map.
	 */
	public void clearPortletParameters() {
		_portletParameters = new HashMap<String, String[]>();
	}

	/**
	 * @return Returns the portletType.
	 */
	public PortletType getPortletType() {
		return _portletType;
	}

	/**
	 * @return Returns the portletWebAppContextPath.
	 */
	public String getPortletWebAppContextPath() {
		return _portletWebAppContextPath;
	}

	/**
	 * @return Returns the portletName.
	 */
	public String getPortletName() {
		return _portletName;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Object.toString adds the class name and identity hash, so separate instances can be told
		// apart in the logs.
		sb.append(super.toString() + "={");
		sb.append("_isAction=" + _isAction);
		sb.append(", _pageId=" + _pageId);
		sb.append(", _portletId=" + _portletId);
		sb.append(", _portletMode=" + _portletMode);
		sb.append(", _windowState=" + _windowState);
		sb.append(", _portletParameters=" + _portletParameters);
		sb.append(", _portletTypeDefinition=" + (_portletType == null ? "null" : _portletType.getDefinition()));
		sb.append(", _portletWebAppContextPath=" + _portletWebAppContextPath);
		sb.append(", _portletName=" + _portletName);
		sb.append("}");
		return sb.toString();
	}
}
