/*
 * Wraps the servlet request so that each portlet drawn on a portal page sees its own parameters
 * and its own prefix-scoped attributes. Per-portlet parameter state lives in a ConcurrentHashMap
 * of PortletState keyed by portlet id and kept in the session, so it survives across requests. The
 * controlled portlet comes from the "$i" request parameter, and the portlet being rendered comes
 * from "$i" on the current Tiles component context. When these match and no "$s" parameter is
 * present, live request values are returned and recorded; otherwise values come from the cached
 * state. Names passed to hideParameter are masked from every parameter lookup.
 */
package com.torneno.ap2;

import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.google.common.annotations.VisibleForTesting;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.EnumerationUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.upload.MultipartRequestWrapper;

public class PortalRequest extends HttpServletRequestWrapper {

  private static final Logger   LOG                   = Logger.getLogger(PortalRequest.class);
  private static final String   PORTLET_ID            = "$i";
  private static final String   PORTLET_MIN_OR_MAX    = "$s";
  /**
   * Session attribute name under which the per-portlet state map is stored; it is the PortletState
   * class name.
   */
  private static final String   PORTLET_STATES        = PortletState.class.getName();
  private static final String   KEY_IS_PORTAL_ADMIN   = "isPortalAdmin";
  public static final String    NAV_MENU_COLLAPSED_ITEM = "apf.navigation.collapsed";
  private static final List<String> PORTLET_SCOPE_PREFIXES;

  private Long                  _cid;                                                 // the id of the active portlet,
                                                                                       // or null if no portlet is active
  private ConcurrentHashMap<Long, Map>    _attributeMaps;
  /**
   * The same map object that is stored in the session, so state written during one request is
   * visible to later requests of that session.
   */
  private ConcurrentHashMap<Long, PortletState> _parameterMaps;
  /**
   * Captured once in init, so getFirstServletPath and getFirstQueryPath keep the values from
   * construction even if the wrapped request later reports others.
   */
  private String                _servletPath;
  private String                _queryString;
  /**
   * Per-wrapper set of hidden parameter names; synchronized because lookups and changes may come
   * from different threads.
   */
  private final Set<String>     removedParams           = Collections.synchronizedSet(new HashSet<String>());

  private static final String PAGE_DATA_CONTEXT_ATTR_NAME = "com.appian.page.data.ctx";

  private static final String PAGE_DATA_CONTEXT_TYPE_ID_PARAM_NAME = "com.appian.page.data.ctx.type.id";

  static {
    // Read once, when the class loads; the prefixes decide which attribute keys become
    // portlet-scoped in isPortletAttribute.
    PortletConfiguration config = (PortletConfiguration) ConfigurationFactory.getConfiguration(PortletConfiguration.class);
    PORTLET_SCOPE_PREFIXES = Collections.unmodifiableList(config.getPortalPortletAttributePrefixes());
  }

  /** Unwraps request wrappers until a PortalRequest is found; returns null if there is none. * */
  public static PortalRequest retrievePortalRequest(ServletRequest request) {

    if (request == null) {
      return null;
    }

    while (!(request instanceof PortalRequest)) {
      if (request instanceof ServletRequestWrapper) {
        request = ((ServletRequestWrapper) request).getRequest();
      } else if (request instanceof MultipartRequestWrapper) {
        request = ((MultipartRequestWrapper) request).getRequest();
      } else {
        return null;
      }
    }

    return (PortalRequest) request;
  }

  public PortalRequest(HttpServletRequest request) {
    super(request);
    init();
  }

  private void init() {
    HttpServletRequest q = (HttpServletRequest) getRequest();

    // Reads "$i" through super.getParameter, which goes straight to the wrapped request; the
    // overridden getParameter would need _parameterMaps, which is still unset at this point.
    _cid = getControlledPortletId();

    // get or create portlet states

    HttpSession hs = q.getSession();

    _parameterMaps = (ConcurrentHashMap) hs.getAttribute(PORTLET_STATES);

    if (_parameterMaps == null) {
      LOG.debug("Creating new pm");
      // First request of the session: the new map is assigned to the field and stored in the
      // session in the same step.
      hs.setAttribute(PORTLET_STATES, _parameterMaps = new ConcurrentHashMap<Long, PortletState>());
    }

    // A controlled portlet without "$s" is being run again, so its cached parameters are cleared;
    // getParameter and getParameterValues then record the fresh values as they are read. With "$s"
    // present the cache is kept.
    if (_cid != null && q.getParameter(PORTLET_MIN_OR_MAX) == null) {
      // we've arrived from the portal page.
      LOG.debug("Creating ps");
      PortletState ps = _parameterMaps.get(_cid);
      if (ps != null) {
         ps.clearParameters();
      }
    }

    // Fresh for each wrapper, so portlet-scoped attributes last only for the life of this request.
    _attributeMaps = new ConcurrentHashMap<Long, Map>();

    _queryString = q.getQueryString();
    _servletPath = q.getServletPath();

  }

  public void hideParameter(String name) {
    // Only names present on the wrapped request are recorded; a name that exists only in a cached
    // PortletState is not hidden by this call.
    if (getRequest().getParameter(name) != null) {
      removedParams.add(name);
    }
  }

  public void unhideParameter(String name) {
    removedParams.remove(name);
  }

  /**
   * Drops every portlet state from the session and unhides all parameters; init then stores a new
   * empty state map, recomputes the controlled id and starts new attribute maps.
   */
  public void reinitialize() {
    HttpServletRequest hq = (HttpServletRequest) getRequest();

    hq.getSession().removeAttribute(PORTLET_STATES);
    removedParams.clear();
    init();
  }

  public String getUser() {
    HttpSession hs = ((HttpServletRequest) getRequest()).getSession();
    // The session's "upfs" attribute holds the User. getSession() creates a session if there is
    // none, in which case this returns null.
    User udf = (User) hs.getAttribute("upfs");
    return udf == null ? null : udf.getUsername();
  }

  public boolean isUserPortalAdmin() {
    HttpSession hs = ((HttpServletRequest) getRequest()).getSession();
    // Unboxes the session value, so "isPortalAdmin" must already be set in the session before this
    // is called.
    return (Boolean) hs.getAttribute(KEY_IS_PORTAL_ADMIN);
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#getParameter(java.lang.String)
   */
  @Override
  public String getParameter(String key) {

    // A hidden name gives null whatever the portlet context is.
    if (key == null || removedParams.contains(key))
      return null;

    Long pid = getCurrentPortletId();

    // These dashboard and data-context keys always come from the wrapped request and are never
    // cached or taken from portlet state.
    if (key.equals("$e")
        || key.equals("$dashboardModelId") || key.equals("$dataCtx")
        || key.equals("$isDefaultDashboard")
        || key.equals("$dashboardProcessId") || key.equals("$inPalette"))
      return getRequest().getParameter(key);

    if (_cid == null) {
      if (pid == null) {
        // we're at the portal page
        return getRequest().getParameter(key);
      }
      // the portal page has just been restored...
      else {
        // No portlet is controlled but one is rendering, so the page is being redrawn and the
        // portlet's cached value is used.
        return getPortletState(pid).getParameter(key);
      }
    } else // _cid != null
    {
      if (pid == null) {
        return getRequest().getParameter(key);
      }

      // Example with "$i=5": while portlet 5 renders without "$s", the live value is returned and
      // stored under portlet 5; portlet 7 gets its own cached value. If "$s" is present, portlet 5
      // reads only "$s" live and everything else from its cache.
      if (_cid.equals(pid) && (getRequest().getParameter(PORTLET_MIN_OR_MAX) == null || key.equals(PORTLET_MIN_OR_MAX))) {
        String[] v = getRequest().getParameterValues(key);
        if (v == null) {
          return null;
        }
        // only record key/value pairs from the controlled portlet
        // note, in the case where this is PORTLET_MIN_OR_MAX, this call has no effect.
        getPortletState(pid).storeParameter(key, v);
        // The full array is stored, but only the first value is returned, as in the servlet API.
        return v[0];
      } else {
        return getPortletState(pid).getParameter(key);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#getParameterNames()
   */
  @Override
  public Enumeration getParameterNames() {

    Long pid = getCurrentPortletId();

    Enumeration names;

    if (_cid == null) {
      if (pid == null) {
        // the portal page is processing. Return request params without altering them.
        names = getRequest().getParameterNames();
      } else {
        names = getPortletState(pid).getParameterNames();
      }
    } else {
      if (pid == null) {
        names = getRequest().getParameterNames();
      } else {
        // Same choice as getParameter, except that with "$s" present the controlled portlet lists
        // cached names for every key.
        if (_cid.equals(pid) && getRequest().getParameter(PORTLET_MIN_OR_MAX) == null) {
          names = getRequest().getParameterNames();
        } else {
          names = getPortletState(pid).getParameterNames();
        }
      }
    }

    // When nothing is hidden, the source enumeration is returned as is, with no copy.
    if (names == null || removedParams.size() <= 0)
      return names;

    // Vector is used only because it gives an Enumeration through elements().
    Vector<String> filteredNames = new Vector<String>();

    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      if (!removedParams.contains(name)) {
        filteredNames.add(name);
      }
    }
    return filteredNames.elements();
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#getParameterValues(java.lang.String)
   */
  @Override
  public String[] getParameterValues(String key) {

    if (key == null || removedParams.contains(key))
      return null;

    Long pid = getCurrentPortletId();

    if (key.equals("$e")
        || key.equals("$dashboardModelId") || key.equals("$dataCtx")
        || key.equals("$isDefaultDashboard")
        || key.equals("$dashboardProcessId") || key.equals("$inPalette"))
      return getRequest().getParameterValues(key);

    if (_cid == null) {
      if (pid == null) {
        // the portal page is processing. Return request params without altering them.
        return getRequest().getParameterValues(key);
      }
      // otherwise the portal page is getting redisplayed. Send back cached params.
      return getPortletState(pid).getParameterValues(key);
    } else // _cid != null
    {
      if (pid == null) {
        // the portal page is rendering
        return getRequest().getParameterValues(key);
      }
      // a portlet is rendering
      if (_cid.equals(pid) && (getRequest().getParameter(PORTLET_MIN_OR_MAX) == null || key.equals(PORTLET_MIN_OR_MAX))) {
        // the controlled portlet is rendering after re-execution
        String[] v = getRequest().getParameterValues(key);
        // Only non-null results are recorded, so a key missing from the request leaves the cached
        // entry for that key unchanged.
        if (v != null)
          getPortletState(pid).storeParameter(key, v);
        // only record key/value pairs from the controlled portlet
        return v;
      } else {
        // a portlet is rendering, but not the controlled portlet
        return getPortletState(pid).getParameterValues(key);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#getParameterMap()
   */
  @Override
  public Map getParameterMap() {

    Long pid = getCurrentPortletId();
    Map parameterMap;

    if (_cid == null) {
      if (pid == null) {
        // we're at the portal page
        parameterMap = getRequest().getParameterMap();
      }
      // the portal page has just been restored...
      else {
        parameterMap = getPortletState(pid).getParameterMap();
      }
    } else // _cid != null
    {
      if (pid == null) {
        // the portal page is rendering
        parameterMap = getRequest().getParameterMap();
      }
      // a portlet is rendering
      else if (_cid.equals(pid)) {
        parameterMap = getRequest().getParameterMap();
      } else {
        parameterMap = getPortletState(pid).getParameterMap();
      }
    }

    if (parameterMap == null) {
      return null;
    }

    // The copy leaves out hidden names and is wrapped as unmodifiable; the value arrays are the
    // same objects as in the source map.
    Map mutableMap = new HashMap();
    Set paramMapKeys = parameterMap.keySet();
    Iterator keysIterator = paramMapKeys.iterator();

    while (keysIterator.hasNext()) {
      String paramKey = (String)keysIterator.next();
      if (!removedParams.contains(paramKey)) {
        mutableMap.put(paramKey, parameterMap.get(paramKey));
      }
    }

    return Collections.unmodifiableMap(mutableMap);
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#setAttribute(java.lang.String, java.lang.Object)
   */
  public void setAttribute(String key, Object value) {
    // A key goes into the rendering portlet's own map only while a portlet is rendering and the
    // key starts with a configured prefix; in every other case it goes to the wrapped request.
    if (!usePortletAttributeScope(key)) {
      getRequest().setAttribute(key, value);
    } else {
      getCurrentPortletAttributeMap().put(key, value);
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#removeAttribute(java.lang.String)
   */
  public void removeAttribute(String key) {
    if (!usePortletAttributeScope(key)) {
      getRequest().removeAttribute(key);
    } else {
      getCurrentPortletAttributeMap().remove(key);
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.ServletRequestWrapper#getAttribute(java.lang.String)
   */
  public Object getAttribute(String key) {
    if (!usePortletAttributeScope(key)) {
      return getRequest().getAttribute(key);
    }

    // A portlet-scoped key missing from the portlet's map gives null, even if the wrapped request
    // holds an attribute of that name.
    return getCurrentPortletAttributeMap().get(key);
  }

  private boolean usePortletAttributeScope(String key) {
    return getCurrentPortletId() != null && isPortletAttribute(key);
  }

  private Map<String, Object> getCurrentPortletAttributeMap() {
    Long pid = getCurrentPortletId();
    return getAttributeMap(pid);
  }

  public Enumeration<String> getAttributeNames() {
    Long pid = getCurrentPortletId();

    if (pid == null) {
      return getRequest().getAttributeNames();
    }

    return getMergedAttributeNames();
  }

  private Enumeration<String> getMergedAttributeNames() {
    List<String> merged = new ArrayList<String>();

    // Portlet-scoped names come first, followed by every name on the wrapped request.
    merged.addAll(getCurrentPortletAttributeMap().keySet());

    Enumeration<String> e = getRequest().getAttributeNames();
    while (e.hasMoreElements()) {
      merged.add(e.nextElement());
    }

    return Collections.enumeration(merged);
  }

  private boolean isPortletAttribute(String key) {
    if (key == null) {
      return false;
    }

    for (Iterator<String> i = PORTLET_SCOPE_PREFIXES.iterator(); i.hasNext();) {
      if (key.startsWith(i.next())) {
        return true;
      }
    }

    return false;
  }

  /**
   * returns the id the portlet currently being rendered, or null if portlet is not active.
   */
  public Long getCurrentPortletId() {
    // Tiles keeps the current component context under this request attribute. Its "$i" value is
    // turned into a Long only when NumberUtils accepts it as a number; otherwise no portlet is
    // treated as rendering.
    ComponentContext c = (ComponentContext) getRequest().getAttribute("org.apache.struts.taglib.tiles.CompContext");
    if (null != c) {
      String num = (String) c.getAttribute(PORTLET_ID);
      if (NumberUtils.isNumber(num)) {
        return Long.valueOf(num);
      }
    }
    return null;
  }

  /** Get the Long value of the PORTLET_ID paramater, or null if id is absent or malformed. * */
  public Long getControlledPortletId() {
    // Goes through super.getParameter, so hidden names and portlet state have no effect on the
    // controlled id.
    String c = super.getParameter(PORTLET_ID);
    if (null != c && NumberUtils.isNumber(c)) {
      // NumberUtils.isNumber also accepts forms that Long.valueOf rejects, such as "1.5", so those
      // fall into the catch and give null.
      try {
        return Long.valueOf(c);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  @VisibleForTesting
  protected Map<String, Object> getAttributeMap(Long id) {
    // With no id, a throwaway map is returned, so anything written to it is lost.
    if (id == null) {
      return new HashMap<String, Object>();
    }
    // putIfAbsent returns the earlier map, or null when the new one was inserted; in that case the
    // inserted map is read back, so callers racing on the same id share one map.
    Map<String, Object> m = _attributeMaps.putIfAbsent(id, new HashMap<String, Object>());
    return m != null ? m : _attributeMaps.get(id);
  }

  /** Returns the portlet argument map associated with id. Creates one if none exists. * */
  public PortletState getPortletState(Long id) {
    // With no id, a fresh PortletState that is never stored is returned.
    if (id == null) {
      return new PortletState();
    }
    // Same putIfAbsent pattern as getAttributeMap, so concurrent requests in one session get the
    // same PortletState for an id.
    PortletState ps = _parameterMaps.putIfAbsent(id, new PortletState());
    return ps != null ? ps : _parameterMaps.get(id);
  }

  /** Get the parameters associated with the active portlet. * */
  public PortletState getCurrentPortletState() {
    return getPortletState(getCurrentPortletId());
  }

  public boolean isCurrentPortletControlled() {
    Long pid = getCurrentPortletId();
    // True only while a portlet is rendering and its id equals the "$i" request parameter.
    return pid != null && pid.equals(_cid);
  }

  /** Get the id of the page the portal is on. * */
  public String getCurrentPageId() {
    return (String) getRequest().getAttribute("$p");
  }

  public PortalPage getCurrentPortalPage() {
    return (PortalPage) getRequest().getAttribute("portalpage");
  }

  private Long getCurrentPageDataContextTypeId() {
    final PortalPage page = getCurrentPortalPage();
    return page == null ? null : page.getDataContextTypeId();
  }

  public NamedTypedValue getCurrentPageDataContext() {
    return null;
  }

  public String getCurrentDataContextXml() {
    HttpServletRequest q = (HttpServletRequest) getRequest();
    // An attribute named "$dataCtx" takes priority over the parameter. Both are read from the
    // wrapped request, so portlet scoping and hidden names do not apply here.
    if (containsAttribute(q, "$dataCtx")) {
      return (String) q.getAttribute("$dataCtx");
    }

    return q.getParameter("$dataCtx");
  }

  public boolean isCurrentPagePmOrProcDashboard() {
    LocalObject pContext = (LocalObject) getAttribute("pContext");
    LocalObject pmContext = (LocalObject) getAttribute("pmContext");
    // Needs a "portalpage" request attribute. Both context lookups go through this class's
    // getAttribute, so portlet scoping applies to them.
    return getCurrentPortalPage().getType() == 2 && (pContext != null || pmContext != null);
  }

  /** Is this attribute defined or not? * */
  private boolean containsAttribute(HttpServletRequest q, String attrName) {
    // Copies every attribute name into a list on each call, so it tests whether the name exists
    // rather than whether the value is non-null.
    return EnumerationUtils.toList(q.getAttributeNames()).contains(attrName);
  }

  boolean haveFiltersRun() {
    // Any non-null value under the filter's marker attribute counts as having run.
    Object haveRun = getRequest().getAttribute(EntryFilter.FILTER_EXECUTED);
    return haveRun != null;
  }

  public String getFirstServletPath() {
    return _servletPath;
  }

  public String getFirstQueryPath() {
    return _queryString;
  }

  /** Returns the user name from the session, falling back to the wrapped request's remote user. * */
  public String getRemoteUser() {
    String username = null;

    try {
      // Any exception from the session lookup is logged as a warning and treated as having no
      // session user.
      username = getUser();
    } catch (Exception e) {
      LOG.warn(e,e);
    }

    if (username == null) {
      HttpServletRequest q = (HttpServletRequest) getRequest();
      username = q.getRemoteUser();
    }

    return username;
  }

  /**
   * Returns a java.security.Principal object named after the current remote user.
   */
  public Principal getUserPrincipal() {
    // A new principal is built on each call and never null; when neither the session nor the
    // container has a user, its name is null.
    return new PrincipalImpl(getRemoteUser());
  }

  private static class PrincipalImpl implements Principal {
    private final String _username;

    public PrincipalImpl(String username) {
      _username = username;
    }

    public String getName() {
      return _username;
    }

    /**
     * @return The value of toString should be username.
     */
    public String toString() {
      return _username;
    }
  }
}
