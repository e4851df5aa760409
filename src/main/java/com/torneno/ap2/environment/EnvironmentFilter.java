/*
 * Picks the environment for each request, stores it as the $env request attribute, and hands the
 * rest of the chain a response wrapper that adds that environment to encoded URLs. An intuitive
 * URL forces the designer environment. Otherwise the query string is checked, then the servlet
 * path, and finally the default is used, so env is non-null when the chain runs.
 */
package com.torneno.ap2.environment;

import com.torneno.ap2.IntuitiveUrl;
import com.torneno.ap2.IntuitiveUrlServlet;
import com.torneno.ap2.environment.EnvironmentUtils.Environment;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class EnvironmentFilter implements Filter {

  private static final Logger LOG = Logger.getLogger(EnvironmentFilter.class);

  private final SuiteConfiguration suiteConfiguration;

  public EnvironmentFilter() {
    // Configuration is fetched once per filter instance and reused for every request.
    suiteConfiguration = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
  }

  /**
   * No setup or teardown is needed, since the only state is set in the constructor.
   */
  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

    boolean isDebugEnabled = LOG.isDebugEnabled();

    HttpServletRequest httpRequest = (HttpServletRequest) request;
    HttpServletResponse httpResponse = (HttpServletResponse) response;

    String servletPath = httpRequest.getServletPath();
    Environment env = null;

    // Check whether we are trying to access an intuitive URL
    // In that case, set the designer environment
    IntuitiveUrl intuitiveUrl = IntuitiveUrlServlet.getIntuitiveUrl(servletPath);
    // Intuitive URLs skip the query-string lookup entirely, so an environment parameter on them is
    // not consulted.
    if (intuitiveUrl != null) {
      env = Environment.DESIGNER;
    } else {

      // If URL parameter exists, we're probably in the middle of a page lifecycle
      // It should take precedence than request servletPath to determine environment
      String requestQueryString = httpRequest.getQueryString();
      env = EnvironmentUtils.getEnvironmentFromQueryString(requestQueryString);
    }

    if (env == null) {
      if (isDebugEnabled) {
        LOG.debug("Retrieving environment information from servlet path.");
      }
      env = EnvironmentUtils.getEnvironmentFromServletPath(httpRequest.getServletPath());
      if (env == null) {
        env = Environment.getDefault();
        if (isDebugEnabled) {
          LOG.debug("Incoming request does not contain environment information in the request URL: [" + httpRequest.getRequestURI().toString() + "]"
              + " query string: [" + (httpRequest.getQueryString() == null ? "" : httpRequest.getQueryString().toString()) + "]" + " - Falling back to default environment: "
              + env);
        }
      }
    }
    if (isDebugEnabled) {
      LOG.debug("Environment: " + env);
    }

    // Register environment as a request attribute
    request.setAttribute("$env", env);

    // Create a new response that can add environment to URLs dynamically
    boolean disableUrlRewriting = suiteConfiguration.isURLRewritingDisabled();
    // The wrapper gets the same env that is stored in $env, so URLs it encodes agree with the
    // attribute read by RelativeInternalURI and EnvironmentSwitchAction. Session-id rewriting is
    // skipped when configuration disables URL rewriting.
    EnvironmentAwareResponse envR = new EnvironmentAwareResponse(httpResponse, env, disableUrlRewriting);
    // Only the response is wrapped; the request goes on unchanged apart from the new attribute.
    chain.doFilter(request, envR);
  }

  @Override
  public void destroy() {
  }

}
