// Stand-in for the platform's base of filters that skip the paths their configuration excludes.
package com.torneno.common.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * The init parameter "excludePatterns" lists, separated by commas, the paths (within the
 * application) that pass by the filter: "/x/*" a prefix, "*.ext" an extension, else the exact
 * path.
 */
public abstract class PathMatchExclusionFilter implements Filter {

  public static final String EXCLUDE_PATTERNS_PARAMETER = "excludePatterns";

  private final List<String> excludePatterns = new ArrayList<String>();

  @Override
  public void init(FilterConfig config) throws ServletException {
    String patterns = config.getInitParameter(EXCLUDE_PATTERNS_PARAMETER);
    if (patterns != null) {
      for (String pattern : patterns.split(",")) {
        if (pattern.trim().length() > 0) {
          excludePatterns.add(pattern.trim());
        }
      }
    }
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    if (request instanceof HttpServletRequest && isExcluded((HttpServletRequest) request)) {
      chain.doFilter(request, response);
    } else {
      doFilterInternal(request, response, chain);
    }
  }

  /** Filters a request whose path is not excluded. */
  protected abstract void doFilterInternal(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException;

  @Override
  public void destroy() {
  }

  private boolean isExcluded(HttpServletRequest request) {
    String path = request.getRequestURI().substring(request.getContextPath().length());
    for (String pattern : excludePatterns) {
      if (pattern.endsWith("/*") && path.startsWith(pattern.substring(0, pattern.length() - 1))
          || pattern.startsWith("*.") && path.endsWith(pattern.substring(1))
          || pattern.equals(path)) {
        return true;
      }
    }
    return false;
  }
}
