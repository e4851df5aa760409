/*
 * Stores a rewritten URL on requests from unauthenticated mobile browsers. Authenticated requests,
 * and user agents carrying the marker checked below, pass straight through. For iPhone, iPad, iPod
 * and Android agents, the request URI and query are rebuilt against the configured scheme and
 * host. If the URI template scanner accepts the result, its scheme is swapped and the URL is
 * stored under MOBILE_REDIRECT_ATTRIBUTE. Every path ends by continuing the filter chain.
 */
package com.torneno.ap2;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.net.URI;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.uritemplates.UriTemplateScanner;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class MobileRedirectFilter implements Filter {

  private static final Logger LOG = Logger.getLogger(MobileRedirectFilter.class);
  public static final String MOBILE_REDIRECT_ATTRIBUTE = "mobileRedirectUrl";

  @Override
  public void destroy() {}

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    // A logged-in user is never given the redirect attribute.
    if (authentication != null && authentication.isAuthenticated()) {
      chain.doFilter(request, response);
      return;
    }
    HttpServletRequest httpRequest = ((HttpServletRequest) request);
    String userAgentHeader = httpRequest.getHeader("User-Agent");
    // Lower-casing makes the substring checks below ignore case; a missing header becomes empty,
    // so no check matches and the request just continues.
    String userAgent = userAgentHeader == null ? "" : userAgentHeader.toLowerCase();
    if (!userAgent.contains("appian") && isMobile(userAgent)) {
      UriTemplateScanner scanner = ApplicationContextHolder
              .getBean(UriTemplateScanner.class);
      try {
        URI uri = new URI(httpRequest.getRequestURI());
        uri.setQuery(httpRequest.getQueryString());
        // use the configured server and scheme rather than the request's
        SuiteConfiguration config = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
        // The scanner sees the configured server and scheme, not whatever host the request arrived
        // on, so internal and external hostnames match alike.
        uri.setAuthority(config.getServerAndPort());
        uri.setScheme(config.getScheme());
        if (scanner.isMobileSupportedUri(uri)) {
          // Only the scheme changes, so the stored URL keeps the configured host, path and query.
          uri.setScheme("appian");
          httpRequest.setAttribute(MOBILE_REDIRECT_ATTRIBUTE, uri.toString());
        }
      } catch (Exception e) {
        // Any failure while building or matching the URI is logged, and the request still proceeds
        // without the attribute.
        LOG.error("Could not parse uri [" + httpRequest.getRequestURL().toString()+ "]" + e, e);
      }
      chain.doFilter(request, response);
      return;
    }
    chain.doFilter(request, response);
  }

  private boolean isMobile(String userAgent) {
    // Plain substring tests on the already lower-cased agent; an agent containing any of these
    // four words counts as mobile.
    return userAgent.contains("iphone") || 
           userAgent.contains("ipad") || 
           userAgent.contains("ipod") || 
           userAgent.contains("android");
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    
  }
}
