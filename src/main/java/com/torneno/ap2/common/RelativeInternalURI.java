/*
 * Wraps a parsed URI and, each time it is rendered, adds portal-specific query parameters before
 * turning it into a URL string for the current request. The setters only record flags: portlet
 * target, update action, form, container, navigation and dashboard context, and the context-path
 * and environment switches. toStringBuilder acts on those flags and rewrites the held URI in
 * place. It then prefixes the context path, fills in appian_environment, swaps the path extension
 * for the active decorator, and lets the response encode the result. The static
 * isPortalControlParameter lets callers tell these added control keys apart from ordinary
 * parameters.
 */
package com.torneno.ap2.common;

import com.torneno.ap2.environment.EnvironmentUtils.Environment;
import com.torneno.asi.AsiConfiguration;
import com.torneno.asi.components.common.Decorators.Decorator;
import com.torneno.common.net.URI;
import com.torneno.common.struts.MultipleTokenProcessor;
import com.torneno.suite.Constants;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RelativeInternalURI implements Serializable {

  private static final Logger LOG = Logger.getLogger(RelativeInternalURI.class);

  private static final String KEY_CONTAINER_ID = "$e";
  private static final String KEY_PORTLET_TARGET_PATH = "$t";
  private static final String KEY_IS_DEFAULT_DASHBOARD = "$isDefaultDashboard";
  public static final String KEY_DASHBOARD_MODEL_ID = "$dashboardModelId";
  public static final String KEY_DASHBOARD_PROCESS_ID = "$dashboardProcessId";
  public static final String KEY_DATA_CONTEXT_SERIAL = "$dataCtx";
  private static final String PORTLET_TARGET_URL = "/portal/portlet.do";
  private static final String PORTLET_CONTAINER_ID_PREFIX = "portletContainer_";

  /**
   * Keys treated as portal control parameters. They cover the portlet, container, navigation and
   * dashboard keys that toStringBuilder adds, but not $token, $form_state or appian_environment.
   */
  private static final Set<String> PORTAL_CONTROL_PARAMETER_KEYS = new HashSet<>();

  static {
    PORTAL_CONTROL_PARAMETER_KEYS.add("$p");
    PORTAL_CONTROL_PARAMETER_KEYS.add("$i");
    PORTAL_CONTROL_PARAMETER_KEYS.add("$bgUrl");
    PORTAL_CONTROL_PARAMETER_KEYS.add(KEY_CONTAINER_ID);
    PORTAL_CONTROL_PARAMETER_KEYS.add(KEY_PORTLET_TARGET_PATH);
    PORTAL_CONTROL_PARAMETER_KEYS.add("$navContentId");
    PORTAL_CONTROL_PARAMETER_KEYS.add(KEY_IS_DEFAULT_DASHBOARD);
    PORTAL_CONTROL_PARAMETER_KEYS.add(KEY_DASHBOARD_MODEL_ID);
    PORTAL_CONTROL_PARAMETER_KEYS.add(KEY_DASHBOARD_PROCESS_ID);
    PORTAL_CONTROL_PARAMETER_KEYS.add(KEY_DATA_CONTEXT_SERIAL);
  }

  private URI uri;
  private HttpServletRequest request;
  private HttpServletResponse response;
  /**
   * Both switches default to true, so a new instance gets the context path and an environment
   * parameter unless they are turned off.
   */
  private boolean _addContextPath = true;
  private boolean _addEnvironment = true;
  private boolean _isUpdateAction;
  private boolean _isPortletTarget;
  private Long _pageId;
  private Long _portletId;
  private String _containerId;
  private boolean _isForm;

  /**
   * Resolved from configuration when the object is built. A null decorator, or one with no
   * extension, leaves the path unchanged during rendering.
   */
  private Decorator decorator = ((AsiConfiguration) ConfigurationFactory.getConfiguration(AsiConfiguration.class)).getDecoratorsDefault();
  private String _navigationContext;
  private boolean _setDashboardContext;

  public RelativeInternalURI(HttpServletRequest request, HttpServletResponse response) {
    this.uri = new URI();
    this.request = request;
    this.response = response;
  }

  public RelativeInternalURI(HttpServletRequest request, HttpServletResponse response, String uri) throws URISyntaxException {
    this.uri = new URI(uri);
    this.request = request;
    this.response = response;
  }

  public void setPath(String path) {
    uri.setPath(path);
  }

  public String getPath(boolean includeParameters) {
    return uri.getPath(includeParameters);
  }

  public String getPath() {
    return getPath(true);
  }

  public void setPathParameters(Map<String, String[]> parameters) {
    uri.setPathParameters(parameters);
  }

  public void addPathParameter(String name, String[] values) {
    uri.addPathParameter(name, values);
  }

  public void addPathParameter(String name, String value) {
    uri.addPathParameter(name, value);
  }

  public Map<String, String[]> getPathParameters() {
    return uri.getPathParameters();
  }

  public String[] getPathParameterValues(String name) {
    return uri.getPathParameterValues(name);
  }

  public String getPathParameterValue(String name) {
    String[] values = uri.getPathParameterValues(name);
    // Returns only the first value, and returns null both when the parameter is absent and when
    // its value array is empty.
    return (values == null || values.length == 0) ? null : values[0];
  }

  public void setQuery(String query) {
    uri.setQuery(query);
  }

  public String getQuery() {
    return uri.getQuery();
  }

  public void setQueryParameters(Map<String, String[]> parameters) {
    uri.setQueryParameters(parameters);
  }

  public void addQueryParameter(String name, String[] values) {
    uri.addQueryParameter(name, values);
  }

  public void addQueryParameter(String name, String value) {
    uri.addQueryParameter(name, value);
  }

  public Map<String, String[]> getQueryParameters() {
    return uri.getQueryParameters();
  }

  public String[] getQueryParameterValues(String name) {
    return uri.getQueryParameterValues(name);
  }

  public String getQueryParameterValue(String name) {
    return uri.getQueryParameterValue(name);
  }

  public String getFragment() {
    return uri.getFragment();
  }

  public void setFragment(String fragment) {
    uri.setFragment(fragment);
  }

  public void setUpdateAction(boolean isUpdateAction) {
    this._isUpdateAction = isUpdateAction;
  }

  public void setPortletTarget(Long pageId, Long portletId) {
    // Both ids are required. If either is null, the call only logs a warning and any earlier
    // portlet target stays in place.
    if (pageId == null || portletId == null) {
      LOG.warn("URL configured to have a portlet target, received invalid values: [pageId_=" + pageId
          + ",portletId_=" + portletId + "].");
      return;
    }
    this._isPortletTarget = true;
    this._pageId = pageId;
    this._portletId = portletId;
  }
  
  public void removePortletTarget() {
    _isPortletTarget = false;
    _pageId = null;
    _portletId = null;   
  }

  public void setContainerId(String containerId) {
    this._containerId = containerId;
  }

  public void setIsForm(boolean isForm) {
    this._isForm = isForm;
  }

  public void setNavigationContext(String navContext) {
    // The literal text "null" is stored as empty, so the blank check in toStringBuilder skips
    // adding $navContentId for it.
    if ("null".equals(navContext)) {
      navContext = "";
    }
    this._navigationContext = navContext;
  }

  public void setDashboardContext(boolean setDashboardContext) {
    this._setDashboardContext = setDashboardContext;
  }

  public void addContextPath(boolean addContextPath) {
    this._addContextPath = addContextPath;
  }

  public void addEnvironment(boolean addEnvironment) {
    this._addEnvironment = addEnvironment;
  }

  /**
   * A null environment adds nothing. When environment handling is on and a request is present,
   * toStringBuilder keeps this explicit value instead of looking one up.
   */
  public void setEnvironment(Environment environment) {
    if (environment == null) {
      return;
    }
    addQueryParameter("appian_environment", environment.getId());
  }

  public void setDecorator(Decorator decorator) {
    this.decorator = decorator;
  }

  public Decorator getDecorator() {
    return decorator;
  }

  /**
   * Returns whether the specified parameter key corresponds to the key of a portal control parameter.
   * 
   * @param key Key of a URI parameter
   * @return Indication of whether or not this is a portal control parameter
   */
  public static boolean isPortalControlParameter(String key) {
    return PORTAL_CONTROL_PARAMETER_KEYS.contains(key);
  }

  /**
   * Mutates this object: the control, token, context and environment parameters are added to the
   * held URI and the path may be replaced, so later getters see those changes.
   */
  public StringBuilder toStringBuilder() {
    // The current URI is serialized before the control parameters are added and is passed as $t.
    // For example, pageId 5 and portletId 7 give $p=5, $i=7 and container id portletContainer_7.
    // Forms get only the path change and the dropped fragment.
    if (_isPortletTarget) {
      if (!_isForm) {
        StringBuilder targetURI = this.uri.toStringBuilder();
        this.addQueryParameter("$p", _pageId.toString());
        this.addQueryParameter("$i", _portletId.toString());
        this.addQueryParameter(KEY_PORTLET_TARGET_PATH, String.valueOf(targetURI));
        this._containerId = PORTLET_CONTAINER_ID_PREFIX + _portletId;
      }
      this.setPath(PORTLET_TARGET_URL);
      this.setFragment(null);
    }

    if (this._isUpdateAction) {
      if (!_isForm) {
        // Non-form update links carry a fresh token from MultipleTokenProcessor plus
        // $form_state=save; forms get neither here.
        String token = MultipleTokenProcessor.getInstance().generateToken(request);
        this.addQueryParameter("$token", token);
        this.addQueryParameter("$form_state", "save");
      }
    }

    // Set either through setContainerId or by the portlet branch above, which overwrites any
    // earlier value.
    if (_containerId != null) {
      this.addQueryParameter("$e", _containerId);
    }
    if (!StringUtils.isBlank(_navigationContext)) {
      addQueryParameter("$navContentId",_navigationContext);
    }
    // Dashboard keys are copied from the incoming request. $isDefaultDashboard is copied alongside
    // whichever id is used and is not copied when neither id is present.
    if (_setDashboardContext) {
      String dashboardModelId = request.getParameter(KEY_DASHBOARD_MODEL_ID);
      String dashboardProcessId = request.getParameter(KEY_DASHBOARD_PROCESS_ID);
      // A model id takes precedence over a process id
      if (dashboardModelId != null) {
        addQueryParameter(KEY_DASHBOARD_MODEL_ID, dashboardModelId);
        addQueryParameter(KEY_IS_DEFAULT_DASHBOARD, request.getParameter(KEY_IS_DEFAULT_DASHBOARD));
      }
      else if (dashboardProcessId != null) {
        addQueryParameter(KEY_DASHBOARD_PROCESS_ID, dashboardProcessId);
        addQueryParameter(KEY_IS_DEFAULT_DASHBOARD, request.getParameter(KEY_IS_DEFAULT_DASHBOARD));
      }
      // A non-blank request attribute wins over the request parameter of the same name. If both
      // are blank, no $dataCtx is added.
      String dataContext = (String)request.getAttribute(KEY_DATA_CONTEXT_SERIAL);
      if (StringUtils.isBlank(dataContext)) {
        dataContext = request.getParameter(KEY_DATA_CONTEXT_SERIAL);
      }
      if (!StringUtils.isBlank(dataContext)) {
        addQueryParameter(KEY_DATA_CONTEXT_SERIAL,dataContext);
      }
    }

    StringBuilder uri = new StringBuilder();
    String pathStr = this.getPath(false);
    // Only root-relative paths get a prefix. Without a request, the configured application context
    // is used instead of the request's context path.
    if (pathStr != null && pathStr.startsWith("/") && this._addContextPath) {
      if (null == request) {
        uri.append(Constants.APPLICATION_CONTEXT);
      } else {
        uri.append(request.getContextPath());
      }
    }

    if (this._addEnvironment && request != null) {
      // An appian_environment already on the URI is kept. Otherwise the $env attribute set by
      // EnvironmentFilter is used, falling back to the default environment.
      if (getQueryParameterValue("appian_environment") == null) {
        Environment env = (Environment) request.getAttribute("$env");
        if (env == null) {
          env = Environment.getDefault();
        }
        addQueryParameter("appian_environment", env.getId());
      }
    } else {
      // Reached when environment handling is off or there is no request; it gives
      // appian_environment an empty value.
      this.addQueryParameter("appian_environment", "");
    }

    uri.append(generateURIWithDecoratorExtension());

    // if a response is available, let it encode the URL (e.g. add the session id)
    if (null != this.response) {
        uri = new StringBuilder(this.response.encodeURL(uri.toString()));
    }

    return uri;
  }

  /**
   * Renders the held URI with the last occurrence of the MAIN decorator's extension in the path
   * replaced by the current decorator's extension. When no replacement applies, the URI is
   * rendered unchanged.
   */
  private StringBuilder generateURIWithDecoratorExtension() {
    if (decorator == null) {
      return this.uri.toStringBuilder();
    }
    String ext = decorator.getExtension();
    if (ext == null) {
      return this.uri.toStringBuilder();
    }
    String originalPath = this.getPath(false);
    if (originalPath != null) {
      Map<String, String[]> originalParams = this.getPathParameters();
      StringBuilder path = new StringBuilder(originalPath);
      // Starts below -1 so that a miss (lastIndexOf returning -1) still passes the comparison and
      // leaves -1, which the check below treats as not found.
      int extensionIndex = -2;
      int extensionLength = 0;
      // Only MAIN is a candidate, so the loop yields the last position of its extension and that
      // extension's length.
      Set<Decorator> decorators = new HashSet<Decorator>();
      decorators.add(Decorator.MAIN);
      for (Decorator d : decorators) {
        if (extensionIndex <= path.lastIndexOf(d.getExtension())) {
          extensionIndex = path.lastIndexOf(d.getExtension());
          if (extensionLength < d.getExtension().length()) {
            extensionLength = d.getExtension().length();
          }
        }
      }

      if (extensionIndex < 0) {
        return this.uri.toStringBuilder();
      }
      // If MAIN's extension starts at index i with length n, characters i up to i+n are replaced
      // by ext and the rest of the path is kept.
      path.replace(extensionIndex, extensionIndex + extensionLength, ext);
      StringBuilder uriStr = null;
      // The new path is swapped in, rendered and put back while holding this object's lock. Path
      // parameters are reapplied after each setPath so that both the rendered and the restored URI
      // carry the original ones.
      synchronized (this) {
        this.setPath(path.toString());
        this.setPathParameters(originalParams);
        uriStr = this.uri.toStringBuilder();

        this.setPath(originalPath);
        this.setPathParameters(originalParams);
      }
      return uriStr;
    } else {
      return this.uri.toStringBuilder();
    }
  }

  @Override
  public String toString() {
    StringBuilder b = toStringBuilder();
    if (b == null) {
      return null;
    }
    return b.toString();
  }

}
