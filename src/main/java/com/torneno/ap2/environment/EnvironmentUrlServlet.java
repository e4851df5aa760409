/*
 * Serves environment entry URLs. The part of the request URI after the context path and servlet
 * path is treated as an intuitive URL for the environment chosen by the servlet path. An empty
 * remainder is forwarded to the environment's entry point. Anything else is translated by a
 * per-environment translator into a URI and sent as a redirect aimed at the top container. A
 * remainder that cannot be parsed redirects to the environment's base path.
 */
package com.torneno.ap2.environment;

import com.torneno.ap2.IntuitiveUrl;
import com.torneno.ap2.IntuitiveUrlServlet;
import com.torneno.ap2.environment.EnvironmentUtils.Environment;
import com.torneno.asi.components.common.RedirectForward;
import com.torneno.asi.components.common.ResponseUtils;
import com.torneno.common.net.URI;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class EnvironmentUrlServlet extends HttpServlet {
  
  private static final Logger LOG = Logger.getLogger(EnvironmentUrlServlet.class);
  
  /**
   * Filled once in the static block with translators for APPS_PORTAL and DESIGNER, and only read
   * afterwards.
   */
  private static Map<Environment, EnvironmentIntuitiveUrlTranslator> intuitiveUrlTranslators;
  
  static {
    intuitiveUrlTranslators = new HashMap<Environment, EnvironmentIntuitiveUrlTranslator>();
    intuitiveUrlTranslators.put(Environment.APPS_PORTAL, new EnvironmentIntuitiveUrlTranslator() {
      @Override
      public URI translateIntuitiveUrl(URI relativeIntuitiveUrl, HttpServletRequest request, HttpServletResponse response) {
        // The relative url will have the form app/nav/contentId for the portal environment
        String url = relativeIntuitiveUrl.toString();
        // Limit 4 keeps everything after the third slash in one piece. For a string form of
        // /sales/home/x/y the parts are "", "sales", "home" and "x/y", giving the fragment
        // app=sales&nav=home;/x/y when /x/y is not a registered intuitive URL.
        String[] fragmentComponents = url.split("/", 4);
        URI uri = new URI();
        uri.setPath(Environment.APPS_PORTAL.getPath());
        if (fragmentComponents.length <= 1) {
          return uri;
        }
        StringBuilder intuitiveFragment = new StringBuilder();
        if (fragmentComponents.length > 1) {
          intuitiveFragment.append("app=").append(fragmentComponents[1]);
        }
        if (fragmentComponents.length > 2) {
          intuitiveFragment.append("&").append("nav=").append(fragmentComponents[2]);
        }
        if (fragmentComponents.length > 3 && fragmentComponents[3].trim().length() > 0) {
          String path = "/" + fragmentComponents[3];
          IntuitiveUrl intUrl = IntuitiveUrlServlet.getIntuitiveUrl(path);
          String content = null;
          // A registered intuitive URL with an id is resolved and URI-encoded; one without an id
          // adds no content part.
          if (intUrl != null) {
            String id = IntuitiveUrlServlet.getIntuitiveUrlId(path);
            if (id != null) {
              content = URI.encode(intUrl.url(id, request, response).toString());
            }
          } else {
            content = "/" + fragmentComponents[3];
          }
          if (content != null) {
            intuitiveFragment.append(";").append(content);
          }
        }
        uri.setFragment(intuitiveFragment.toString());
        return uri;
      }
    });
    // Ignores the incoming URL and always points to the designer path.
    intuitiveUrlTranslators.put(Environment.DESIGNER, new EnvironmentIntuitiveUrlTranslator() {
      @Override
      public URI translateIntuitiveUrl(URI relativeIntuitiveUrl, HttpServletRequest request, HttpServletResponse response) {
        // The designer only supports its default path
        URI uri = new URI();
        uri.setPath(Environment.DESIGNER.getPath());
        return uri;
      }
    });
  }
  
  @Override
  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String svltPath = request.getServletPath();
    int cpLentgh = request.getContextPath().length();
    int spLength = svltPath.length();
    // Strips the context path and servlet path by their lengths; for example, /ctx plus /apps
    // taken from /ctx/apps/x leaves /x.
    String intuitiveUrl = request.getRequestURI().substring(cpLentgh + spLength);
    Environment env = EnvironmentUtils.getEnvironmentFromServletPath(svltPath);
    if (intuitiveUrl.isEmpty()) {
      URI uri = new URI();
      uri.setPath(env.getEntryPoint());
      request.getRequestDispatcher(uri.toString()).forward(request, response);
      return;
    }
    URI translatedUri = null;
    try {
      URI relativeUri = new URI(intuitiveUrl);
      EnvironmentIntuitiveUrlTranslator translator = intuitiveUrlTranslators.get(env);
      translatedUri = translator.translateIntuitiveUrl(relativeUri, request, response);
    } catch (URISyntaxException e) {
      LOG.error("Invalid intuitive URL: " + intuitiveUrl + ". Redirecting to environment's base path: " + env.getPath(), e);
      translatedUri = new URI();
      translatedUri.setPath(env.getPath());
    }
    // The redirect is built from the translated or fallback URI and targets the top container
    // rather than the current frame.
    RedirectForward rf = new RedirectForward(request, translatedUri.toString(), null, RedirectForward.Container.top);
    ResponseUtils.sendRedirect(request, response, rf);
  }
  
  private static abstract class EnvironmentIntuitiveUrlTranslator {
    protected abstract URI translateIntuitiveUrl(URI relativeIntuitiveUrl, HttpServletRequest request, HttpServletResponse response);
  }

}
