// Stand-in for the platform's session logging helper.
package com.torneno.common.web;

import javax.servlet.http.HttpServletRequest;

public final class HttpSessionCreateLogger {

  private HttpSessionCreateLogger() {
  }

  /** The request's URI with its query string, for log lines. */
  public static String getPath(HttpServletRequest request) {
    String query = request.getQueryString();
    return query == null ? request.getRequestURI() : request.getRequestURI() + "?" + query;
  }
}
