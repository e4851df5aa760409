/*
 * Turns a request path such as /<key>/42.3/9 into a redirect. service takes the request URI, and
 * decodeIntuitiveURL strips the parameters and the context path, then splits the rest into an
 * IntuitiveUrl type, id, optional version and navContentId. getNonintuitiveURL then asks that type
 * to build the internal URL with those values as parameters. Paths that do not decode are
 * redirected to the home page built by getHomeUrl. The String-only static helpers split a raw path
 * the same way, but they do not remove the context path.
 */
package com.torneno.ap2;

import com.torneno.ap2.common.RelativeInternalURI;
import com.torneno.ap2.environment.EnvironmentUtils;
import com.torneno.asi.components.common.Decorators;
import com.torneno.asi.components.common.ResponseUtils;
import com.torneno.asi.util.KeyValuePair;
import com.torneno.common.net.URI;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Redirects intuitive URLs of the form /[type]/[id][.version][/navContentId] to their non-intuitive portal URLs.
 * Unknown paths are redirected to the portal home page.
 */
public class IntuitiveUrlServlet extends HttpServlet {

  private static final String LOGNAME = IntuitiveUrlServlet.class.getName();
  static final Logger LOG = Logger.getLogger(LOGNAME);
  private static final Pattern SLASH_PATTERN = Pattern.compile("/");

  private static final String BASE_URL_AP_HOME = "/portal.do?$p=portal.home";

  public void init(ServletConfig config_) throws ServletException {
    super.init(config_);
  }

  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // When the servlet runs under a RequestDispatcher include, this attribute holds the included
    // URI, and the request's own URI would be that of the including page, so getRequestURI is only
    // the fallback.
    String requestUri = (String) request.getAttribute("javax.servlet.include.request_uri");
    if (requestUri == null) requestUri = request.getRequestURI();
    String path = requestUri;
    IntuitiveURLData data = decodeIntuitiveURL(request, path);

    // A null result is only logged here; populateSessionAttributes returns early on null, and the
    // else branch below sends the home redirect.
    if (data == null) {
      LOG.error("Invalid intuitive url. uri: " + requestUri + " path: " + path);
    }
    populateSessionAttributes(data, request);

    RelativeInternalURI url = null;
    // decodeIntuitiveURL returns data only when urlType is set, so any non-null data takes this
    // branch.
    if (data != null && data.urlType != null) {
      url = getNonintuitiveURL(data, request, response);
      //if redirecting to /portal.do we should be in the designer context
      url.setEnvironment(EnvironmentUtils.Environment.DESIGNER);
    }  else {
      LOG.error(String.format("No intuitive key matched the received path [%s]. Forwarding home.", path));
      url = getHomeUrl(request, response);
    }
    ResponseUtils.sendRedirect(request, response, url);
  }

  private static void populateSessionAttributes(IntuitiveURLData data_, HttpServletRequest request_) {
    if (data_ == null) return;
    // Forum and thread pages get a session attribute pointing back to the home page; getSession
    // creates the session if none exists.
    if (data_.urlType == IntuitiveUrl.THREAD || data_.urlType == IntuitiveUrl.FORUM) {
      request_.getSession().setAttribute("forumExitURL", BASE_URL_AP_HOME);
    }
  }

  private static RelativeInternalURI getNonintuitiveURL(IntuitiveURLData data, HttpServletRequest request,
      HttpServletResponse response) {
    // Example: CONTENT data with id 42, version 3 and navContentId 9 yields $navContentId=9 and
    // version=3. For any other type the version is not passed on.
    List<KeyValuePair> params = new ArrayList<KeyValuePair>();
    if (data.navContentId != null) params.add(new KeyValuePair("$navContentId", data.navContentId));
    if (data.urlType == IntuitiveUrl.CONTENT && data.version != null)
      params.add(new KeyValuePair("version", data.version));
    return data.urlType.url(data.id, Decorators.Decorator.MAIN, request, response, params.toArray(new KeyValuePair[] {}));
  }

  public static boolean isValidIntuitiveUrl(HttpServletRequest q_, String fullServletPath_) {
    return decodeIntuitiveURL(q_, fullServletPath_) != null;
  }

  public static boolean isValidIntuitiveUrl(String servletPath) {
    return getIntuitiveUrl(servletPath) != null;
  }

  public static IntuitiveUrl getIntuitiveUrl(String servletPath_) {
    // Limit 3 keeps everything after the id's slash in the last element: /<key>/42/7 splits into
    // an empty string, <key> and 42/7, so element 1 is the type key.
    String[] pathElements = SLASH_PATTERN.split(servletPath_, 3);
    if (pathElements.length < 2) return null;
    return IntuitiveUrl.get(pathElements[1]);
  }

  public static String getIntuitiveUrlId(String intuitiveUrl_) {
    // Uses the same split as getIntuitiveUrl, so a trailing navContentId stays in the result:
    // /<key>/42/7 returns 42/7, /<key>/ returns an empty string because a positive limit keeps
    // trailing empties, and /<key> returns null.
    String[] pathElements = intuitiveUrl_.split("/", 3);
    if (pathElements.length < 3) return null;
    return pathElements[2];
  }

  public static RelativeInternalURI getHomeUrl(HttpServletRequest request, HttpServletResponse response) {
    // Targets the same page as BASE_URL_AP_HOME, /portal.do?$p=portal.home, but as a
    // RelativeInternalURI with the MAIN decorator, so sendRedirect handles it like a decoded URL.
    RelativeInternalURI uri = new RelativeInternalURI(request, response);
    uri.setDecorator(Decorators.Decorator.MAIN);
    uri.setPath("/portal.do");
    uri.addQueryParameter("$p", "portal.home");
    return uri;
  }

  /**
   * Holds one decoded path: id and navContentId are raw path segments, and version is set only for
   * CONTENT ids containing a dot.
   */
  private static class IntuitiveURLData {

    IntuitiveUrl urlType;
    String id;
    String navContentId;
    String version;

  }

  public static String getPathWithoutParameters(String fullServletPath) {
    String path = null;
    try {
      // A malformed value is logged and null is returned, which decodeIntuitiveURL treats as not
      // an intuitive URL.
      path = new URI(fullServletPath).getPath(false);
    } catch (URISyntaxException e) {
      LOG.error(String.format("The received fullServletPath [%s] is not a well formed URL.", fullServletPath), e);
    }
    return path;

  }

  /****
   * Returns an IntuitiveURLData object iff the path of fullServletPath_, once the context path of q_ is removed,
   * begins with one of the keys of IntuitiveUrl; returns null otherwise.
   * 
   * @param q_
   * @param fullServletPath_
   * @return the decoded data, or null
   */
  private static IntuitiveURLData decodeIntuitiveURL(HttpServletRequest q_, String fullServletPath_) {
    String path = getPathWithoutParameters(fullServletPath_);
    if (path == null) return null;
    // With context path /ap, /ap/<key>/42 becomes /<key>/42. A path without a leading slash is
    // instead cut back to the last occurrence of the servlet path.
    if (path.startsWith(q_.getContextPath())) {
      path = path.substring(q_.getContextPath().length());
    } else if (!path.startsWith("/")) {
      path = path.substring(path.lastIndexOf(q_.getServletPath()));
    }

    // The leading slash gives an empty first token, so /<key>/42/9 yields an empty string, <key>,
    // 42 and 9. split drops trailing empty tokens, so /<key>/ leaves two tokens and returns null.
    // Any segment after the fourth is ignored.
    String[] tokens = path.split("/");
    if (tokens.length < 3) return null;

    IntuitiveURLData data = new IntuitiveURLData();
    data.urlType = IntuitiveUrl.get(tokens[1]);
    data.id = tokens[2];
    data.navContentId = tokens.length > 3 ? tokens[3] : null;

    if (IntuitiveUrl.CONTENT == data.urlType) {
      // Only the first two dot-separated parts are kept: 42.3 gives id 42 and version 3, 42.3.1
      // also gives version 3, and 42 leaves version null.
      String[] idVersionSplit = data.id.split("\\.");
      if (idVersionSplit.length > 1) {
        data.id = idVersionSplit[0];
        data.version = idVersionSplit[1];
      }
    }

    return data.urlType != null ? data : null;
  }

}
