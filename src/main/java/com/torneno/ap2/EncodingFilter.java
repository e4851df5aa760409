/*
 * Sets a configured character encoding, UTF-8 by default, on each request and wraps the response
 * in ServletResponseEncoding with that encoding. The response is left unwrapped when EntryFilter
 * has already marked the request.
 */
package com.torneno.ap2;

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

/**
 * A {@link Filter} implementation for setting the character encoding on requests and responses.
 */
public class EncodingFilter implements Filter {
  private static final Logger LOG = Logger.getLogger(EncodingFilter.class);
  private String encoding;

  /*
   * (non-Javadoc)
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   */
  public void init(FilterConfig filterConfig) throws ServletException {
    // When the "encoding" init parameter is absent, UTF-8 is used.
    encoding = filterConfig.getInitParameter("encoding");
    if (encoding == null) {
      encoding = "UTF-8";
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
   * javax.servlet.ServletResponse, javax.servlet.FilterChain)
   */
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    // Runs on every request, before the check below, so the request encoding is set even when the
    // response is left unwrapped.
    request.setCharacterEncoding(encoding);
    HttpServletRequest httpRequest =  (HttpServletRequest)request;
    HttpServletResponse httpResponse =  (HttpServletResponse)response;
    boolean debug = LOG.isDebugEnabled();
    if (debug) {
      LOG.debug("Setting encoding: " + encoding + " to request and response for resource: " + httpRequest.getRequestURI());
    }

    // EntryFilter sets FILTER_EXECUTED on each request it sees. When that marker is present, the
    // response passes through unwrapped, so the encoding filter must be ordered with that in mind.
    if(haveFiltersRun(httpRequest)) {
    	if (debug) {
    	      LOG.debug("Skipping re-setting encoding: " + encoding + " for resource: " + httpRequest.getRequestURI() + " since it has already been set.");
    	    }
    	chain.doFilter(request, response);
    	return;
    }

    // Wrap the response so that it uses the configured encoding.
    response = new ServletResponseEncoding(httpResponse, encoding);

    chain.doFilter(request, response);
  }

  /**
   * Any non-null attribute value counts, not only Boolean.TRUE.
   */
  boolean haveFiltersRun(final HttpServletRequest request) {
	  final Object haveRun = request.getAttribute(EntryFilter.FILTER_EXECUTED);
	  return (haveRun!=null);
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.Filter#destroy()
   */
  public void destroy() {
    // Do nothing
  }

}
