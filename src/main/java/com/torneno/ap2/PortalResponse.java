/*
 * Wraps the servlet response so that every sendError call is logged before it reaches the wrapped
 * response. A static helper walks a response wrapper chain to find the PortalResponse.
 */
package com.torneno.ap2;

import java.io.IOException;

import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PortalResponse extends HttpServletResponseWrapper {
  private static final Logger LOG = Logger.getLogger(PortalResponse.class);

  public PortalResponse(HttpServletResponse response) {
    super(response);
  }

  public void sendError(int statusCode) throws IOException {
    // The status code decides the log level before delegation; for example 403 logs at DEBUG while
    // 404 or 500 logs at ERROR.
    LOG.log(getLogLevelForStatusCode(statusCode), "Error: " + statusCode);
    super.sendError(statusCode);
  }

  public void sendError(int statusCode, String message) throws IOException {
    LOG.log(getLogLevelForStatusCode(statusCode), "Error: " + statusCode + " Message: " + message);
    super.sendError(statusCode, message);
  }

  // 403 errors are logged at DEBUG level, all other errors at ERROR level
  private Level getLogLevelForStatusCode(int sc) {
    if (sc == HttpServletResponse.SC_FORBIDDEN)
      return Level.DEBUG;
    else
      return Level.ERROR;
  }

  public static PortalResponse retrievePortalResponse(ServletResponse response) {
    // Unwraps through ServletResponseWrapper links only; the first response that is not a wrapper
    // ends the search with null.
    if (response == null) return null;
    while (!(response instanceof PortalResponse)) {
      if (response instanceof ServletResponseWrapper) {
        response = ((ServletResponseWrapper) response).getResponse();
      } else {
        return null;
      }
    }
    return (PortalResponse) response;
  }
}
