// Stand-in for the platform's redirect helpers.
package com.torneno.asi.components.common;

import com.torneno.ap2.common.RelativeInternalURI;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResponseUtils {

  public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, RelativeInternalURI uri)
      throws IOException {
    response.sendRedirect(uri.toString());
  }

  /**
   * Context-relative paths (starting with "/") get the context path in front.
   */
  public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, RedirectForward forward)
      throws IOException {
    String path = forward.getPath();
    if (path.startsWith("/")) {
      path = request.getContextPath() + path;
    }
    response.sendRedirect(response.encodeRedirectURL(path));
  }
}
