// Stand-in for the platform's sign-in: checks the seeded passwords and sets up the signed-in user's session and requests.
package com.torneno.security.auth;

import com.torneno.common.event.UserEventSource;
import com.torneno.common.web.ThreadLocalRequest;
import com.torneno.i18n.LocaleUtils;
import com.torneno.kougar.engine.Directory;
import com.torneno.process.common.util.EnabledLocales;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * POST /auth/signin (j_username, j_password) signs in, GET /auth/signout signs out. Without a
 * signed-in user only the login page, the e-mail rendering (/ntf/) and static files are served;
 * everything else redirects to the login page. A signed-in user's requests carry the username as remote user and the user's
 * roles as Spring Security authorities.
 */
public class SignInFilter implements Filter {

  private static final Logger LOG = Logger.getLogger(SignInFilter.class);

  private static final String SIGN_IN = "/auth/signin";
  private static final String SIGN_OUT = "/auth/signout";
  private static final String LOGIN_PAGE = "/login.do";
  /** The e-mail templates, the e-mail locale and the e-mail views, which the e-mail engine renders. */
  private static final String EMAIL_RENDERING = "/ntf/";
  private static final String HOME = "/portal.do?$p=portal.home";
  private static final String[] STATIC_EXTENSIONS = {".css", ".js", ".gif", ".png", ".jpg", ".ico"};

  private static final String KEY_USER = "upfs";
  private static final String KEY_HOME = "portal.home";
  private static final String KEY_BOOKMARKS = "bookmarks";
  private static final String KEY_IS_PORTAL_ADMIN = "isPortalAdmin";

  @Override
  public void init(FilterConfig config) {
  }

  @Override
  public void destroy() {
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) res;
    String path = request.getRequestURI().substring(request.getContextPath().length());
    try {
      if (SIGN_IN.equals(path)) {
        signIn(request, response);
        return;
      }
      if (SIGN_OUT.equals(path)) {
        signOut(request, response);
        return;
      }
      HttpSession session = request.getSession(false);
      User user = session == null ? null : (User) session.getAttribute(KEY_USER);
      if (user == null) {
        if (isOpen(path)) {
          chain.doFilter(request, response);
        } else {
          response.sendRedirect(request.getContextPath() + LOGIN_PAGE);
        }
        return;
      }
      List<String> roles = Directory.get().getRoles(user.getUsername());
      List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
      for (String role : roles) {
        authorities.add(new SimpleGrantedAuthority(role));
      }
      SecurityContextHolder.getContext().setAuthentication(
          new UsernamePasswordAuthenticationToken(user.getUsername(), null, authorities));
      HttpServletRequest signedIn = new SignedInRequest(request, user.getUsername(), roles);
      ThreadLocalRequest.set(signedIn);
      chain.doFilter(signedIn, response);
    } finally {
      SecurityContextHolder.clearContext();
      ThreadLocalRequest.set(null);
      // The per-thread copy of the site languages lasts one request.
      EnabledLocales.setCachedSiteLocaleSettings(null);
    }
  }

  private static boolean isOpen(String path) {
    if (LOGIN_PAGE.equals(path) || path.startsWith(EMAIL_RENDERING)) {
      return true;
    }
    for (String extension : STATIC_EXTENSIONS) {
      if (path.endsWith(extension)) {
        return true;
      }
    }
    return false;
  }

  private void signIn(HttpServletRequest request, HttpServletResponse response) throws IOException {
    if (!"POST".equals(request.getMethod())) {
      response.sendRedirect(request.getContextPath() + LOGIN_PAGE);
      return;
    }
    String username = request.getParameter("j_username");
    String password = request.getParameter("j_password");
    if (!Directory.get().checkPassword(username, password)) {
      LOG.info("Sign-in refused for " + username);
      response.sendRedirect(request.getContextPath() + LOGIN_PAGE + "?error=1");
      return;
    }
    HttpSession session = renewSession(request);
    ServiceContext sc = serviceContext(username, session, request);
    session.setAttribute(WebServiceContextFactory.SERVICE_CONTEXT_KEY, sc);
    // Dates are shown in the context's zone: the user's, else the site's.
    Config.set(session, Config.FMT_TIME_ZONE, sc.getTimeZone());
    session.setAttribute(KEY_USER, Directory.get().getUser(username));
    session.setAttribute(KEY_HOME, homePageId(sc, username));
    session.setAttribute(KEY_BOOKMARKS, bookmarks(sc));
    session.setAttribute(KEY_IS_PORTAL_ADMIN, Boolean.valueOf(Directory.get().isPortalAdministrator(username)));
    UserEventSource.getInstance().fireLogin(sc);
    LOG.info("Signed in: " + username);
    response.sendRedirect(request.getContextPath() + HOME);
  }

  /**
   * A new session, carrying over what an old session without a user held (such as the language
   * chosen on the login page).
   */
  private static HttpSession renewSession(HttpServletRequest request) {
    Map<String, Object> attributes = new HashMap<String, Object>();
    HttpSession old = request.getSession(false);
    if (old != null && old.getAttribute(KEY_USER) == null) {
      for (Enumeration<?> names = old.getAttributeNames(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        attributes.put(name, old.getAttribute(name));
      }
    }
    if (old != null) {
      old.invalidate();
    }
    HttpSession session = request.getSession(true);
    for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
      session.setAttribute(attribute.getKey(), attribute.getValue());
    }
    return session;
  }

  /** The user's preferences first, then the session's language and the site's time zone and calendar. */
  private static ServiceContext serviceContext(String username, HttpSession session, HttpServletRequest request) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(username);
    UserPreferences preferences = ServiceLocator.getUserProfileService(sc).getUserPreferences();
    Locale locale = preferences.getLocale();
    if (locale != null) {
      Config.set(session, Config.FMT_LOCALE, locale);
    } else {
      locale = LocaleUtils.getCurrentLocale(session);
    }
    sc.setLocale(locale != null ? locale : request.getLocale());
    GlobalizationService gs = ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext());
    SiteTimeZoneSettings timeZones = gs.getSiteTimeZoneSettings();
    sc.setTimeZone(preferences.getTimeZone() != null ? preferences.getTimeZone()
        : timeZones == null ? null : timeZones.getPrimaryTimeZone());
    SiteCalendarSettings calendars = gs.getSiteCalendarSettings();
    sc.setCalendarID(preferences.getCalendarID() != null ? preferences.getCalendarID()
        : calendars == null ? null : calendars.getPrimaryCalendarID());
    return ServiceContextFactory.populateServiceContextI18nSettings(sc);
  }

  /** The user's home page id, or the no-permission marker when the user may not view it. */
  private static String homePageId(ServiceContext sc, String username) {
    Long pageId = Directory.get().getHomePageId(username);
    try {
      if (pageId != null && ServiceLocator.getPageService(sc).getAccessLevelForPage(pageId) > 0) {
        return pageId.toString();
      }
    } catch (Exception e) {
      LOG.warn("Home page " + pageId + " of " + username + " cannot be shown", e);
    }
    return AppianPortalSessionAuthenticationStrategy.NO_HOMEPAGE_PERMISSIONS.toString();
  }

  private static List<Identity> bookmarks(ServiceContext sc) {
    List<Identity> bookmarks = new ArrayList<Identity>();
    PageInfo[] pages = (PageInfo[]) ServiceLocator.getPageNavigationService(sc)
        .getBookmarksPaging(0, -1, PageInfo.SORT_BY_NAME, null).getResults();
    for (PageInfo page : pages) {
      Identity identity = new Identity();
      identity.setId(page.getId());
      identity.setName(page.getName());
      bookmarks.add(identity);
    }
    return bookmarks;
  }

  private void signOut(HttpServletRequest request, HttpServletResponse response) throws IOException {
    HttpSession session = request.getSession(false);
    if (session != null) {
      Object sc = session.getAttribute(WebServiceContextFactory.SERVICE_CONTEXT_KEY);
      session.invalidate();
      if (sc instanceof ServiceContext) {
        UserEventSource.getInstance().fireLogout((ServiceContext) sc);
        LOG.info("Signed out: " + ((ServiceContext) sc).getIdentity());
      }
    }
    response.sendRedirect(request.getContextPath() + LOGIN_PAGE);
  }

  /** The request of a signed-in user: the username is the remote user, the roles are the user's. */
  private static final class SignedInRequest extends HttpServletRequestWrapper {

    private final String username;
    private final List<String> roles;

    SignedInRequest(HttpServletRequest request, String username, List<String> roles) {
      super(request);
      this.username = username;
      this.roles = roles;
    }

    @Override
    public String getRemoteUser() {
      return username;
    }

    @Override
    public Principal getUserPrincipal() {
      return () -> username;
    }

    @Override
    public boolean isUserInRole(String role) {
      return roles.contains(role);
    }
  }
}
